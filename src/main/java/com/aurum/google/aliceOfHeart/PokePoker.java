package com.aurum.google.aliceOfHeart;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import galnofen.GalnofenCocosActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's activity: a development (debuggable) build shows the debug screen, a release build
 * the banner slot over the game.
 */
public class PokePoker extends GalnofenCocosActivity {

    static {
        System.loadLibrary("game");
    }

    private Cocos2dxGLSurfaceView glView;

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        glView = super.onCreateView();
        return glView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            initDebugUI(glView);
        } else {
            initUI(glView);
        }
    }
}
