/*
 * Unbinds the current GL program, deletes the overlay's texture program and releases its textures;
 * run it where the GL context is current.
 */
package app.fireworks;

import android.opengl.GLES20;

public final class GlCleanupTask implements Runnable {
  @Override
  public void run() {
    var program = FireworksOverlay.textureProgram;
    {
      GLES20.glDeleteShader(0);
      GLES20.glDeleteShader(0);
      GLES20.glUseProgram(0);
      GLES20.glDeleteProgram(program.program);
    }
    FireworksOverlay.releaseTextures();
  }
}
