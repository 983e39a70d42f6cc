/*
 * Creates an offscreen OpenGL ES 2 context on the default display so GL calls can run without a
 * window. initEgl initializes the display, picks the first matching config, creates a 10x10
 * pbuffer and a context, and makes them current on the calling thread. release undoes this in
 * reverse using the surface and context initEgl stored, and it unbinds only on its own calling
 * thread, so it belongs on the thread that ran initEgl.
 */
package systeminfo;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public final class EglHelper {
   public EGL10 egl;
   public EGLConfig config;
   public EGLContext context;
   public EGLDisplay display;
   public GL10 gl;
   /**
    * Context to share GL objects with; it stays EGL_NO_CONTEXT unless set before initEgl.
    */
   public EGLContext sharedContext;
   public EGLSurface surface;

   public EglHelper() {
      this.sharedContext = EGL10.EGL_NO_CONTEXT;
   }

   public final boolean initEgl() {
      // RGBA 8888, 16-bit depth, OpenGL ES 2 renderable.
      int[] configAttribs = new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
      this.egl = (EGL10)EGLContext.getEGL();
      this.display = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
      EGLDisplay initDisplay = this.display;
      int[] version = new int[2];
      this.egl.eglInitialize(initDisplay, version);
      int[] configCount = new int[1];
      // The first call passes no array and only counts matching configs; the second, sized from
      // that count, fetches them.
      this.egl.eglChooseConfig(this.display, configAttribs, (EGLConfig[])null, 0, configCount);
      // Returning false here leaves config, surface, context and gl unset.
      if (configCount[0] == 0) {
         return false;
      } else {
         EGLConfig[] configs = new EGLConfig[configCount[0]];
         this.egl.eglChooseConfig(this.display, configAttribs, configs, configCount[0], configCount);
         // Only the first config is used, and EGL orders the matches by its own sorting rules.
         this.config = configs[0];
         // 10x10 offscreen pbuffer surface.
         this.surface = this.egl.eglCreatePbufferSurface(this.display, this.config, new int[]{EGL10.EGL_WIDTH, 10, EGL10.EGL_HEIGHT, 10, EGL10.EGL_NONE});
         EGLContext shareWith = this.sharedContext;
         EGLConfig chosenConfig = this.config;
         // Client version 2 context.
         this.context = this.egl.eglCreateContext(this.display, chosenConfig, shareWith, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
         EGL10 eglApi = this.egl;
         EGLDisplay currentDisplay = this.display;
         EGLSurface currentSurface = this.surface;
         // Binding the pbuffer as both draw and read surface makes this context current for the
         // calling thread only.
         eglApi.eglMakeCurrent(currentDisplay, currentSurface, currentSurface, this.context);
         // gl is usable only on this thread while the context stays current.
         this.gl = (GL10)this.context.getGL();
         return true;
      }
   }

   public final void release() {
      EGL10 eglApi = this.egl;
      EGLDisplay currentDisplay = this.display;
      EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
      // Unbinding first lets the surface and context be destroyed right away rather than deferred
      // while current.
      eglApi.eglMakeCurrent(currentDisplay, noSurface, noSurface, EGL10.EGL_NO_CONTEXT);
      this.egl.eglDestroySurface(this.display, this.surface);
      this.egl.eglDestroyContext(this.display, this.context);
      // Terminating releases the display connection, so initEgl must run again before further use.
      this.egl.eglTerminate(this.display);
   }
}
