/*
 * Layer that holds a game activity, a scene listener and one child layer. Its lifecycle hooks do
 * nothing and it always reports ready, so draw and update are the only hooks a subclass can
 * override.
 */
package com.welveren.thanhlong;

import com.welveren.InputEvent;
import com.welveren.Layer;

public class ListenerScene extends Layer {
   protected Layer child;
   protected GameActivity activity;
   protected SceneListener listener;

   public ListenerScene(GameActivity activity, int id, SceneListener listener) {
      super(activity.getContext(), id);
      this.activity = activity;
      this.listener = listener;
   }

   public void draw(InputEvent event) {
   }

   /**
    * The child is only stored here; nothing in this class draws or updates it.
    */
   public final void setChild(Layer child) {
      this.child = child;
   }

   public final boolean isReady() {
      return true;
   }

   public final void pause() {
   }

   public void update(GameContext context) {
   }

   public final void enter() {
   }

   public final void exit() {
   }

   public final void release() {
   }

   public final Layer getChild() {
      return this.child;
   }
}
