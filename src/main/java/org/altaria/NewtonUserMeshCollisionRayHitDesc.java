/*
 * Holds ray endpoints, an output normal and ID, and user data.
 */
package org.altaria;

public final class NewtonUserMeshCollisionRayHitDesc
{
	 public float[] m_p0;
	 public float[] m_p1;
	 public float[] m_normalOut;
	 public int m_userIdOut;
	 public Object m_userData;
}
