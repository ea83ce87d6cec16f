/*
 * Lists the kinds of phase interaction topology. Each constant carries a fixed integer value for
 * serialization and a presentation name looked up by the constant's name. The nested
 * SpecificTopology pairs one topology with the two continua it applies to.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This enum determines the topology for a particular phase interaction.
 */
public enum PhaseInteractionTopology implements Localizable, SerializableEnum {
  @StarField("") DEM_DEM(0),
  @StarField("") DMP_PC(1),
  @StarField("Continuous-Dispersed") EMP_CD(2),
  @StarField("") EMP_GRANULAR(3),
  @StarField("Multiple Flow Regime") EMP_MFR(4),
  @StarField("") FILM_DMP(5),
  @StarField("") FILM_EMP(6),
  @StarField("") FILM_LAGRANGIAN(7),
  /**
   * Values do not follow declaration order: FILM_MMP sits ninth (ordinal 8) with value 17, and
   * FILM_PC after it has value 8, so ordinal() and getValue() differ from here on.
   */
  @StarField("") FILM_MMP(17),
  @StarField("") FILM_PC(8),
  @StarField("") FILM_VOF(9),
  @StarField("") LAGRANGIAN_PASSIVE_SCALAR(10),
  @StarField("") MMP_MMP(11),
  @StarField("") MMP_LAGRANGIAN(18),
  @StarField("") POROUS_PHASE_PC(12),
  @StarField("") TWO_PHASE_EQUILIBRIUM(13),
  @StarField("") VOF_DMP(14),
  @StarField("") VOF_LAGRANGIAN(15),
  @StarField("") VOF_VOF(16);
  
  private final int value;
  private final String presentationName;
  
  PhaseInteractionTopology(int value) {
    this.value = value;
    // The presentation name is resolved once per constant through Localizer.getField, using the
    // constant's name.
    this.presentationName = Localizer.getField(name());
  }
  
  @Override
  public int getValue() { return this.value; }
  
  @Override
  public String getPresentationName() { return this.presentationName; }
  
  
  
  /**
   * Immutable holder for a topology and the pair of continua it applies to.
   */
  public static class SpecificTopology {
    private final PhaseInteractionTopology topology;
    private final Pair<Continuum, Continuum> phasePair;
   
    
    public SpecificTopology(PhaseInteractionTopology topology, Pair<Continuum, Continuum> phasePair) {
      this.topology = topology;
      this.phasePair = phasePair;
    }
    
    public PhaseInteractionTopology getTopology() { return this.topology; }
    public Pair<Continuum, Continuum> getPhasePair() { return this.phasePair; }
  }
}
