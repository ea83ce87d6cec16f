/*
 * Opens an OK/Cancel dialog for editing the minimum and maximum of a range predicate, each as a
 * value with units. The action passes its process and predicate to showDialog, which builds the
 * dialog and shows it. getContent creates the two fields from the predicate's current quantities.
 * onOk copies the field values back, so it depends on getContent having already run.
 */
package star.vis.datafocus.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.DoubleWithUnits;
import star.common.ScalarPhysicalQuantityWithDefault;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.DoubleWithUnitsWithDefaultNumberFormatter;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.datafocus.RangeDataFocusPredicate;

public class EditRangePredicateAction extends AbstractAction {

   SimulationProcessObject _process = null;
   RangeDataFocusPredicate _predicate = null;

   public EditRangePredicateAction(SimulationProcessObject process, RangeDataFocusPredicate predicate) {

      super(predicate.getPresentationName());
      _process = process;
      _predicate = predicate;
   }

   @Override
   public void actionPerformed(ActionEvent event) {

      EditRangePredicateDialog.showDialog(_process, _predicate);
   }

   @StarDialog(title = "Edit Range")
   private static class EditRangePredicateDialog extends OkCancelDialog {

      // Dialog data

      private static final Object[] OPTIONS = { LBL_OK, LBL_CANCEL };

      // Components

      private RangeDataFocusPredicate _predicate = null;

      private DoubleWithUnitsField _minField = null;
      private DoubleWithUnitsField _maxField = null;

      public static void showDialog(SimulationProcessObject process, RangeDataFocusPredicate predicate) {

         // With a null predicate no dialog is built or shown.
         if (predicate != null) {

            EditRangePredicateDialog dialog = new EditRangePredicateDialog(predicate);
            dialog.show(process);
         }
      }

      @Override
      protected Object[] getOptions() {

         return OPTIONS;
      }

      private EditRangePredicateDialog(RangeDataFocusPredicate predicate) {

         _predicate = predicate;
      }

      @Override
      protected void onOk() {

         // Value and units are written separately for each bound. The fields are null until
         // getContent has created them, so this relies on content being built before OK can be
         // pressed.
         _predicate.getMinimum().setValue(_minField.getDoubleValue());
         _predicate.getMinimum().setUnits(_minField.getUnits());
         _predicate.getMaximum().setValue(_maxField.getDoubleValue());
         _predicate.getMaximum().setUnits(_maxField.getUnits());
      }

      @Override
      protected Component getContent(SimulationProcessObject simDataObj) {

         JPanel panel = new JPanel();
         panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

         JPanel innerPanel = new JPanel();

         // The function name fills the %s of BORDER_TITLE; for example, a function named Pressure
         // gives the title "Pressure Range".
         innerPanel.setBorder(NeoGui.createTitledBorder(String.format(BORDER_TITLE, _predicate.getFieldFunction().getFunctionName())));
         innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.X_AXIS));

         ScalarPhysicalQuantityWithDefault minQuantity = _predicate.getMinimum();
         ScalarPhysicalQuantityWithDefault maxQuantity = _predicate.getMaximum();

         // Each field starts from the quantity's current value and units, and its formatter is
         // given that quantity's default value.
         _minField = new DoubleWithUnitsField(new DoubleWithUnits(minQuantity.getValue(), minQuantity.getUnits()), null, new DoubleWithUnitsWithDefaultNumberFormatter(minQuantity.getDefaultValue()));
         _maxField = new DoubleWithUnitsField(new DoubleWithUnits(maxQuantity.getValue(), maxQuantity.getUnits()), null, new DoubleWithUnitsWithDefaultNumberFormatter(maxQuantity.getDefaultValue()));

         innerPanel.add(_minField);
         innerPanel.add(new JLabel(DASH));
         innerPanel.add(_maxField);

         panel.add(innerPanel);

         return panel;

      }

      /**
       * Localized format string that takes exactly one %s argument, the field function name.
       */
      @StarField("%s Range")
      protected static final String BORDER_TITLE = Localizer.getField("BORDER_TITLE");

      @StarField(" - ")
      protected static final String DASH = Localizer.getField("DASH");
   }
}
