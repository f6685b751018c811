/*
 * Scene that hands each input event to its child layer, first posting 11 to the context once after
 * markDirty has been called; update does nothing.
 */
package com.welveren.thanhlong;

import com.welveren.InputEvent;
import com.welveren.Layer;

public final class GameScene extends ListenerScene {
	private boolean dirty;
	
	public GameScene( GameActivity core ) {
		super( core, 77, core );
	}
    
	@Override
	public final void update( GameContext gc ) {
	}
	
	@Override
    public final void dispatchEvent( InputEvent event ) {
		// The flag is cleared before posting, so one markDirty call yields at most one post.
		if( dirty ) {
			dirty = false;
			
			context.post( 11 );
		}

		Layer c = child;
		if( c != null ) {
			c.dispatchEvent( event );
		}
    }
	
	public final void markDirty() {
		dirty = true;	
	}
}
