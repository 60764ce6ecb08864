package org.altaria.util.math;

/**
 * Factory methods to return prefabs of moments of inertia for common shapes.
 * All calculations assume that (x, y, z) origin is at the center of mass.
 */
public final class Inertia
{
   private Inertia()
   {
   }
   
   /**
    * Returns the moments of inertia for a cube with the given sides and mass.
    * Note that although a cube is a special case of rectangle, a separate method
    * is supplied for convenience.
    * @param side cube's side
    * @param mass mass of the cube
    * @return the three axial moments of inertia
    */
   public static final float[] getCubeInertia(float side, float mass)
   {
      float[] iner = new float[3];
      float inertia = 1.0f / 6.0f * mass * side * side;
      iner[0] = inertia;
      iner[1] = inertia;
      iner[2] = inertia;
      return iner;
   }
   
   /**
    * Returns the moments of inertia for a rectangle with the given sides and mass.
    * @param dx x side's length
    * @param dy y side's length
    * @param dz z side's length
    * @param mass mass of the rectangle
    * @return the three axial moments of inertia
    */   
   public static final float[] getRectangleInertia(float dx, float dy, float dz, float mass)
   {
      float[] iner = new float[3];
      float oneOverTwelveMass = 1.0f / 12.0f * mass;
      float w = dx * dx;
      float h = dy * dy;
      float d = dz * dz;      
      iner[0] = oneOverTwelveMass * (h + d);
      iner[1] = oneOverTwelveMass * (w + d);
      iner[2] = oneOverTwelveMass * (h + w);
      return iner;
   }

   /**
    * Returns the moments of inertia for a solid sphere with the given radius and mass.
    * @param radius radius
    * @param mass mass of the sphere
    * @return the three axial moments of inertia
    */
   public static final float[] getSolidSphereInertia(float radius, float mass)
   {
      float[] iner = new float[3];
      float inertia = 2.0f / 5.0f * mass * radius * radius;
      iner[0] = inertia;
      iner[1] = inertia;
      iner[2] = inertia;
      return iner;
   }

   /**
    * Returns the moments of inertia for a hollow sphere with the given radius and mass.
    * @param radius radius
    * @param mass mass of the sphere
    * @return the three axial moments of inertia
    */
   public static final float[] getHollowSphereInertia(float radius, float mass)
   {
      float[] iner = new float[3];
      float inertia = 2.0f / 3.0f * mass * radius * radius;
      iner[0] = inertia;
      iner[1] = inertia;
      iner[2] = inertia;
      return iner;
   }
   
   /**
    * Returns the moments of inertia for a solid cylinder with the given radius, height and mass.
    * @param radius radius
    * @param height height
    * @param mass mass of the cylinder
    * @return the three axial moments of inertia
    */   
   public static final float[] getSolidCylinderInertia(float radius,
         float height,
         float mass)
   {
      float[] iner = new float[3];
      float xz = 1.0f / 12.0f * mass * (3.0f * radius * radius + height * height);
      float y = 1.0f / 2.0f * mass * radius * radius; 
      iner[0] = xz;
      iner[1] = y;
      iner[2] = xz;
      return iner;            
   }
}
