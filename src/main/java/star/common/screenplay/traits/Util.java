package star.common.screenplay.traits;

import star.annotation.Internal;

@Internal
interface Util
{
    @Internal
    static boolean isDeprecated(long fullHash)
    {
        // The flag is only the sign, so a hash whose parts are all zero cannot carry it; negating
        // zero gives zero.
        return fullHash < 0L;
    }

    @Internal
    static long hash(int typeId, int csoId, int propertyId, int version, boolean deprecated)
    {
        // Assemble 64-bit fully hashed value from its components.
        // The returned value needs to be negated if deprecated.
        long value = typeId;
        value |= (long)csoId << 16;
        value |= (long)propertyId << 32;
        // Keeping bit 63 clear leaves the sign free for the deprecated flag; a version of 0x8003
        // is stored as 3.
        value |= (long)(version & 0x7fff) << 48; // Deliberately tossing the MSB.
        value *= (deprecated ? -1L : 1L);

        return value;
    }

    @Internal
    static long hash(ScreenplayType type, ScreenplayCso cso, int propertyId, int version, boolean deprecated)
    {
        return hash(type.id, cso.id, propertyId, version, deprecated);
    }

    @Internal
    static long reducedHash(int typeId, int csoId, int propertyId)
    {
        // Assemble 64-bit raw hashed value from its components.
        return hash(typeId,csoId,propertyId,0,false);
    }

    @Internal
    static long reducedHash(ScreenplayType type, ScreenplayCso cso, int propertyId)
    {
        return reducedHash(type.id,cso.id,propertyId);
    }

};
