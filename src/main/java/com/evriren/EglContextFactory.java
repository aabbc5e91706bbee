/*
 * Creates the GLSurfaceView's main EGL context and hands out per-thread contexts that share
 * objects with it. createContext must run first: it stores egl and the config and also makes a
 * persistent sharing context kept as a fallback. acquireSharedContext and releaseSharedContext are
 * counted per thread id, each thread binding its context to its own 1x1 pbuffer surface.
 * destroyContext clears references and entries tied to the context being destroyed.
 */
package com.evriren;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglContextFactory implements GLSurfaceView.EGLContextFactory{
    public EGL10 egl = null;
    public EGLContext sharedContext = null;
    public EGLContext persistentSharedContext = null;
    public ArrayList<SharedContextEntry> sharedContexts = new ArrayList<>();
    public EGLConfig eglConfig = null;
    /**
     * Key, value, terminator; the constructor replaces the value at index 1 with the requested
     * client version.
     */
    public final int[] contextAttributes = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

    /**
     * One thread's binding: its pbuffer surface, its context, which may be the persistent one, and
     * its count of unreleased acquires.
     */
    public class SharedContextEntry {
        public EGLSurface surface;
        public EGLContext context;
        public long threadId;
        public int refCount;
    }

    public EglContextFactory(int version) {
        contextAttributes[1] = version;
    }

    /**
     * Linear scan by thread id; the shown callers run it under the factory lock.
     */
    public SharedContextEntry findEntry(long threadId) {
        Iterator<SharedContextEntry> it = sharedContexts.iterator();
        while (it.hasNext()) {
            SharedContextEntry e = it.next();
            if (e.threadId == threadId)
                return e;
        }
        return null;
    }

    public synchronized boolean acquireSharedContext() {
        // Fails until createContext has stored egl, config and the main context, and again once
        // destroyContext clears the main one.
        if (egl == null || sharedContext == null || eglConfig == null) {
            AMTActivity.log("ContextFactory", "Fail to create shared context, because params are invalid!");
            return false;
        }
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        final long threadId = Thread.currentThread().getId();
        SharedContextEntry e = findEntry(threadId);
        // A repeated acquire on the same thread only raises the count; each acquire needs a
        // matching release.
        if (e != null) {
            ++e.refCount;
            return true; //already acquired
        }

        // A 1x1 pbuffer lets the context be made current without a window.
        final int[] surfaceAttributes = { EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE };
        EGLSurface glSurface = egl.eglCreatePbufferSurface(display, eglConfig, surfaceAttributes);
        if (glSurface == EGL10.EGL_NO_SURFACE) {
            AMTActivity.log("ContextFactory", "Fail to create surface for shared context! EGL error is " + egl.eglGetError());
            return false;
        }

        EGLContext glContext = egl.eglCreateContext(display, eglConfig, sharedContext, contextAttributes);
        if (glContext == EGL10.EGL_NO_CONTEXT) {
            AMTRoot.crashlyticsLogMessage(
                "Fail to create GL shared context" +
                (persistentSharedContext != null ? "But has mPersistentSharedContext" : "")
            );
            AMTActivity.log("ContextFactory", "Fail to create shared context for thread, error is " + egl.eglGetError() + ". Try to use persistent shared context.");
            // Falls back to the persistent context; on that failure the new surface is destroyed
            // so it does not outlive the attempt.
            glContext = persistentSharedContext;
            if (glContext == null) {
                AMTActivity.log("ContextFactory", "Fail to use persistent shared context, it's null.");
                egl.eglDestroySurface(display, glSurface);
                return false;
            }
        }

        if (!egl.eglMakeCurrent(display, glSurface, glSurface, glContext)) {
            AMTActivity.log("ContextFactory", "Fail to make shared context current, error is " + egl.eglGetError());
            egl.eglDestroySurface(display, glSurface);
            // The persistent context is kept for later fallbacks, so only a newly created context
            // is destroyed.
            if (glContext != persistentSharedContext)
                egl.eglDestroyContext(display, glContext);
            return false;
        }

        e = new SharedContextEntry();
        e.refCount = 1;
        e.threadId = threadId;
        e.surface = glSurface;
        e.context = glContext;
        sharedContexts.add(e);
        return true;
    }

    public synchronized boolean releaseSharedContext() {
        if (egl == null)
            return false;

        SharedContextEntry e = findEntry(Thread.currentThread().getId());
        if (e == null)
            return false;

        // Three acquires need three releases; only the last one tears down.
        if (--e.refCount > 0)
            return true;

        boolean ok = true;
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // Unbinds first so the context is not current on this thread when destroyed. The
        // non-short-circuit & runs every teardown step even after one fails, and the result
        // reports any failure.
        ok = ok & egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (e.surface != null)
            ok = ok & egl.eglDestroySurface(display, e.surface);
        // The persistent fallback context stays for later fallbacks.
        if (e.context != null && e.context != persistentSharedContext)
            ok = ok & egl.eglDestroyContext(display, e.context);
        sharedContexts.remove(e);
        return ok;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        final EGLContext noContext = EGL10.EGL_NO_CONTEXT;
        // The main context shares with none; if it cannot be made, the requested ES version is
        // unavailable and this is fatal.
        sharedContext = egl.eglCreateContext(display, config, noContext, contextAttributes);
        if (sharedContext == noContext) {
            AMTActivity.log("ContextFactory", "Can not create GL context for version " + contextAttributes[1]);
            throw new RuntimeException("OpenGL ES is not supported!");
        }
        // A spare context sharing with the main one, used by threads whose own context creation
        // fails; null if it cannot be made.
        persistentSharedContext = egl.eglCreateContext(display, config, sharedContext, contextAttributes);
        if (persistentSharedContext == noContext)
            persistentSharedContext = null;
        this.egl = egl;
        this.eglConfig = config;
        return sharedContext;
    }

    public synchronized void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        if (sharedContext == context)
            sharedContext = null;
        if (persistentSharedContext == context)
            persistentSharedContext = null;

        // Removes every entry bound to the destroyed context, destroying its surface; --i revisits
        // the index the next entry moved into, so matches at 0 and 1 are both removed.
        for (int i = 0; i < sharedContexts.size(); ++i) {
            SharedContextEntry e = sharedContexts.get(i);
            if (e.context == context) {
                if (e.surface != null)
                    this.egl.eglDestroySurface(display, e.surface);
                sharedContexts.remove(i);
                --i;
            }
        }
        // The given context is destroyed last, after the surfaces bound to it.
        egl.eglDestroyContext(display, context);
    }
}
