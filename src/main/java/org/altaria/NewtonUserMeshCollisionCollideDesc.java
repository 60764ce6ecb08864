/*
 * Carries user mesh collision data as public fields. Vertices are read through
 * m_vertexStrideInBytes, and faces are described by count and index arrays.
 */
package org.altaria;

public final class NewtonUserMeshCollisionCollideDesc
{
	public float[] m_vertex;
	public int m_vertexStrideInBytes;
	public int m_faceCount;
	public int[] m_faceIndexCount;
	public int[] m_faceVertexIndex;
	public float[] m_boxP0;
	public float[] m_boxp1;
	public NewtonBody[] m_objBody;
	public NewtonBody[] m_polySoupBody;
	public int[] m_userAttribute;
	public Object m_userData;
}
