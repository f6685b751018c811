/*
 * Callback that SpriteManager.update invokes for each actor it finds deactivated.
 */
package com.welveren.thanhlong;

import com.game.scene.objects.Actor;

public interface RemovalListener {
   void onRemoved(Actor actor);
}
