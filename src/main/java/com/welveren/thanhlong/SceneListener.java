/*
 * Callback that receives the layer being left and the layer being entered.
 */
package com.welveren.thanhlong;

import com.welveren.Layer;

public interface SceneListener {
   void onSceneChanged(Layer previous, Layer next);
}
