package star.meshing;

import star.common.EnumeratedOptionInput;
import star.common.ScalarPhysicalQuantity;

/**
 * The interface where you can set up imprinting operation details.
 *
 */
public interface ImprintPartsOperationInterface {

    /**
     * <p>Sets the tolerance.</p>
     *
     * @param scalarPhysicalQuantity input to set
     */
    public void setToleranceQuantity(ScalarPhysicalQuantity scalarPhysicalQuantity);

    /**
     * <p>Sets the imprint merge method.</p>
     *
     * @param enumeratedOptionInput input to set
     */
    public void setMergeImprintMethodInput(EnumeratedOptionInput enumeratedOptionInput);

    /**
     * <p>Sets if the mesh should be conformal or nonconformal.</p>
     *
     * @param enumeratedOptionInput input to set
     */
    public void setResultingMeshTypeInput(EnumeratedOptionInput enumeratedOptionInput);

    /**
     * <p>Sets pre-processing option.</p>
     *
     * @param enumeratedOptionInput input to set
     */
    public void setPreProcessOption(EnumeratedOptionInput enumeratedOptionInput);

    /**
     * <p>Sets the part surface option.</p>
     *
     * @param enumeratedOptionInput method to use
     */
    public void setResultingPartSurfacesOption(EnumeratedOptionInput enumeratedOptionInput);

    /**
     * <p>Sets the face orientation option.</p>
     *
     * @param enumeratedOptionInput input to set
     */
    public void setFaceOrientationOption(EnumeratedOptionInput enumeratedOptionInput);

    /**
     * <p>Sets the merge angle.</p>
     *
     * @param scalarPhysicalQuantity input to set
     */
    public void setMergeAngleQuantity(ScalarPhysicalQuantity scalarPhysicalQuantity);
}
