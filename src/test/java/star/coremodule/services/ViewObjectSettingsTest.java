package star.coremodule.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A font stored under a Russian locale, whose family name holds a hyphen.
 */
class ViewObjectSettingsTest {

    @Test
    void aLocalizedStyleBecomesEnglishInItsOwnPlace() {
        assertEquals("DejaVu-Sans-bold-12",
                ViewObjectSettings.getFontStringWithEnglishStyle("DejaVu-Sans-\u0416\u0438\u0440\u043d\u044b\u0439-12")); // Жирный
    }
}
