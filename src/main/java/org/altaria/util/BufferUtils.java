/*
 * Allocates direct buffers in the platform's native byte order and renders a buffer's whole
 * contents as text. The int, float and long factories all go through createByteBuffer, scaling the
 * element count to bytes, and return views over that memory.
 */
package org.altaria.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.util.Arrays;

/**
 * Helper class for convenient creation of native-order direct primitive buffers.
 */
public final class BufferUtils
{
   public static final ByteBuffer createByteBuffer(int size)
   {
      // Native order is needed here because the typed views below take their byte order from this
      // buffer; otherwise they would be big-endian.
      return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
   }
   
   public static final IntBuffer createIntBuffer(int size)
   {
      // Shifting by two gives four bytes per int, so 10 ints allocate 40 bytes.
      return createByteBuffer(size << 2).asIntBuffer();
   }
   
   public static final FloatBuffer createFloatBuffer(int size)
   {
      return createByteBuffer(size << 2).asFloatBuffer();      
   }
   
   public static final LongBuffer createLongBuffer(int size)
   {
      // Shifting by three gives eight bytes per long, so 3 longs allocate 24 bytes.
      return createByteBuffer(size << 3).asLongBuffer();
   }
   
   public static final String toString(ByteBuffer buffer)
   {
      // Copies every element up to capacity, ignoring position and limit, by reading through a
      // cleared duplicate so the caller's own position and limit stay unchanged.
      byte[] arr = new byte[buffer.capacity()];      
      ((ByteBuffer) buffer.duplicate().clear()).get(arr);
      return Arrays.toString(arr);
   }
   
   public static final String toString(IntBuffer buffer)
   {
      int[] arr = new int[buffer.capacity()];      
      ((IntBuffer) buffer.duplicate().clear()).get(arr);
      return Arrays.toString(arr);
   }

   public static final String toString(FloatBuffer buffer)
   {
      float[] arr = new float[buffer.capacity()];      
      ((FloatBuffer) buffer.duplicate().clear()).get(arr);
      return Arrays.toString(arr);
   }
   
   public static final String toString(LongBuffer buffer)
   {
      long[] arr = new long[buffer.capacity()];      
      ((LongBuffer) buffer.duplicate().clear()).get(arr);
      return Arrays.toString(arr);
   }
}
