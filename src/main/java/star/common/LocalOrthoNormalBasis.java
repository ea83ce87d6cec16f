/*
 * Holds three vectors forming a local frame, starting from the identity axes or from another
 * basis, and turns them with quaternions. alignBasisWithVector measures the angle and axis between
 * one basis vector and a target direction, builds a quaternion from them and hands it to rotate.
 * rotate turns the first two vectors and rebuilds the third as their cross product. The scratch
 * unit vector, rotation axis and quaternion are fields reused by every alignment, so calls on one
 * instance share that state.
 */
package star.common;

import star.base.neo.DoubleVector;

public class LocalOrthoNormalBasis
{
    public LocalOrthoNormalBasis( OrthoNormalBasis obn )
    {
        _basis[0] = obn.getBasis0();
        _basis[1] = obn.getBasis1();
        _basis[2] = obn.getBasis2();
    }

    public LocalOrthoNormalBasis( )
    {
        // Starts as the identity frame: e0 along x, e1 along y, e2 along z. reset restores the
        // same values.
        _basis[0].set(1.0,0.0,0.0);
        _basis[1].set(0.0,1.0,0.0);
        _basis[2].set(0.0,0.0,1.0);
    }

    public void copy( LocalOrthoNormalBasis lob )
    {
        _basis[0].set( lob.getBasis0() );
        _basis[1].set( lob.getBasis1() );
        _basis[2].set( lob.getBasis2() );
    }

    public void copy( OrthoNormalBasis ob )
    {
        _basis[0].set( ob.getBasis0() );
        _basis[1].set( ob.getBasis1() );
        _basis[2].set( ob.getBasis2() );
    }

    public void reset()
    {
        _basis[0].set(1.0,0.0,0.0);
        _basis[1].set(0.0,1.0,0.0);
        _basis[2].set(0.0,0.0,1.0);
    }

    public Vector3 getBasis( int basisId)
    {
        // Ids outside 0 to 2 give null rather than an exception. getBasis0 to getBasis2 all pass
        // through here.
        if ( basisId < 0 || basisId > 2 )
            return null;

        return new Vector3( _basis[basisId] );
    }

    public Vector3 getBasis0( )
    {
        return this.getBasis( 0 );
    }

    public Vector3 getBasis1( )
    {
        return this.getBasis( 1 );
    }

    public Vector3 getBasis2( )
    {
        return this.getBasis( 2 );
    }

    public DoubleVector getBasisVectors( )
    {
        // Packs the three vectors row by row into nine components: e0 in 0–2, e1 in 3–5 and e2 in
        // 6–8. The identity frame yields 1,0,0,0,1,0,0,0,1.
        DoubleVector basisVector = new DoubleVector( 9 );
        basisVector.setSize( 9 );

        for( int b=0; b<3; b++ )
        {
            basisVector.setComponent( b*3+0, _basis[b].x );
            basisVector.setComponent( b*3+1, _basis[b].y );
            basisVector.setComponent( b*3+2, _basis[b].z );
        }

        return basisVector;
    }

    public void alignBasisWithVector( Vector3 vec, int basisId )
    {
        // An out-of-range id leaves the basis untouched.
        if ( basisId > 2 || basisId < 0 )
        {
            return;
        }

        _unitVector = vec.normalize( _unitVector );

        // A null from normalize ends the call without rotating.
        if ( _unitVector == null )
        {
            return;
        }

        double angle = computeRotationVector( _basis[basisId], _unitVector, _rotationVector );
        // The quaternion is rebuilt into the reused _qn field from the axis and angle just
        // computed.
        _qn.createQuaternionFromAxisAndAngle( _rotationVector, angle, _qn );

        rotate(_qn);
    }

    public void rotate( Quaternion q )
    {
        // Only e0 and e1 are transformed, and e2 is recomputed as e0 × e1, which keeps the frame
        // right-handed. All three vectors are then renormalized in place.
        q.transform( _basis[0] );
        q.transform( _basis[1] );
        _basis[0].cross( _basis[1], _basis[2] );

        _basis[0].normalize( _basis[0] );
        _basis[1].normalize( _basis[1] );
        _basis[2].normalize( _basis[2] );
    }

    public String toString()
    {
        String lineSep = System.getProperty("line.separator");
        String str = "e0 = " + this.getBasis0() + lineSep +
                "e1 = " + this.getBasis1() + lineSep +
                "e2 = " + this.getBasis2();
        return str;
    }

    private double computeRotationVector( Vector3 startVec, Vector3 endVec, Vector3 rotationVec )
    {
        // Clamps the dot product to [-1, 1] before acos, because Math.acos returns NaN outside
        // that range. A rounded 1.0000000002 becomes 1 and gives angle 0.
        double angle = startVec.dot( endVec );
        if( angle > 1.0 ) {
            angle = 1.0;
        }
        if( angle < -1.0 ) {
            angle = -1.0;
        }
        angle = Math.acos( angle );
        // The rotation axis is start × end, normalized in place into the caller's vector, so
        // turning by the angle about it carries start toward end.
        startVec.cross( endVec, rotationVec );
        rotationVec.normalize( rotationVec );

        return angle;
    }

    private Vector3[] _basis = { new Vector3(), new Vector3(), new Vector3() };

    private Quaternion _qn = new Quaternion(0,0,0,1);
    private Vector3 _rotationVector = new Vector3();
    private Vector3 _unitVector = new Vector3();
}
