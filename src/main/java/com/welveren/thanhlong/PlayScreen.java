/*
 * Drives a play stage with four slot sprites (left, middle, right, base) and a points display. The
 * constructor places each slot and sets its scale, flight, offset and spin. draw shows the
 * background, then the points with active and modeId, then the stage's sprites. exit binds the
 * slots, hiding the base slot in mode 79 or while locked, and sets state to 0. Once state reaches
 * 2, onRemoved posts the outcome after no visible slot is still animating.
 */
package com.welveren.thanhlong;

import com.welveren.Drawable;
import com.welveren.Event;
import com.welveren.InputEvent;
import com.game.scene.objects.Actor;

public final class PlayScreen extends SpriteStage
{
	private Event pointsDisplay;
	private Drawable leftSlot;
	private Drawable middleSlot;
	private Drawable rightSlot;
	private Drawable baseSlot;
	
	private int points;
	private int level;
	
	protected int modeId;
	protected boolean active;
	
	protected float sideY;
	protected float centerY;
	
	private boolean locked;
	
	/**
	 * volatile so a value written by setTime on one thread is seen by getTime on another.
	 */
	private volatile long time;
	
	public final void setTime(long time)
	{
		this.time = time;
	}
	
	public final long getTime()
	{
		return time;
	}

	public PlayScreen(GameContext context)
	{
		super(context, 84);
		this.pointsDisplay = null;
		this.leftSlot = null;
		this.middleSlot = null;
		this.rightSlot = null;
		this.baseSlot = null;
		this.points = 0;
		this.level = 0;
		this.modeId = -1;
		this.active = false;
		this.sideY = -70f;
		this.centerY = -100f;
		// The display starts at 0 points and is drawn at (-110, -25).
		this.pointsDisplay = new Event(context.sheets);
		this.pointsDisplay.setValue(points);
		this.pointsDisplay.setPosition(-110f, -25f);
		{
			// alloc slots
			this.baseSlot = this.createSprite(68, 115, 146);
			this.baseSlot.baseScale = 1.2f;
			this.baseSlot.setPosition(-140f, sideY);
			this.baseSlot.setFlight(0f, -25f, -8f);
			this.baseSlot.setOffset(3.5f, 18f);
			this.baseSlot.spin = 2f;
			this.leftSlot = this.createSprite(65, 118, 128);
			this.leftSlot.baseScale = 1.2f;
			this.leftSlot.setPosition(-550f, -550f);
			this.leftSlot.setFlight(0f, -30f, -20f);
			this.leftSlot.setOffset(-3f, 20f);
			this.leftSlot.spin = 2f;
			this.middleSlot = this.createSprite(66, 116, 145);
			this.middleSlot.setPosition(0f, centerY);
			this.middleSlot.setFlight(0f, -36f, 0f);
			this.middleSlot.setOffset(4f, 25f);
			this.middleSlot.spin = -2f;
			this.rightSlot = this.createSprite(67, 115, 133);
			this.rightSlot.baseScale = 1.2f;
			this.rightSlot.setPosition(150f, sideY);
			this.rightSlot.setFlight(0f, -32f, 17f);
			this.rightSlot.setOffset(3.5f, 18f);
			this.rightSlot.spin = 2f;
			this.startIndex = 1;
			// onRemoved scans this array, so each slot here can delay the finish.
			this.sprites = new Drawable[] { this.leftSlot, this.middleSlot, this.rightSlot, this.baseSlot };
		}
	}
	
	@Override
	public final void addPoint(Actor actor, SwipeInfo swipe)
	{
		super.addPoint(actor, swipe);
		// After the base handling, posts 10 to the context for every point added.
		context.post(10);
	}
	
	@Override
	public final void draw(InputEvent event)
	{
		background.draw(event);
		// Refreshed on every frame, so a setPoints call shows on the next draw.
		this.pointsDisplay.setValue(points);
		this.pointsDisplay.draw(event, active, modeId);
		super.draw(event);
	}
	
	public final void setActive(boolean active)
	{
		this.active = active;
	}

	public final void setLevel(int level)
	{
		this.level = level;
	}
	
	public final void setPoints(int points)
	{
		this.points = points;
	}
	
	public final void setModeId(int modeId)
	{
		this.modeId = modeId;
	}
	
	public final int getModeId()
	{
		return modeId;
	}
	
	@Override
	public final void onRemoved(Actor actor)
	{
		// The exit runs only while state is 2. It then sets state to -1, so the result is posted
		// once even if more actors are removed.
		if(this.state == 2)
		{
			// finish once no visible slot is still animating
			int busy = 0;
			for(int i = 0, n = sprites.length; i < n; ++i)
			{
				Drawable d = sprites[i];
				// A hidden slot or one whose actor is inactive is skipped, so the hidden base slot
				// never delays the finish.
				if(!d.visible || !d.actor.active)
					continue;
				++busy;
			}
			if(busy == 0)
			{
				// Only selectedId 65 posts the full result with points and modeId; any other id is
				// posted alone.
				if(selectedId != 65)
					context.post(selectedId);
				else
					context.postResult(selectedId, points, modeId);
				this.state = -1;
			}
		}
	}
	
	@Override
	public final void exit()
	{
		super.exit();
		// Centres the HUD focus on the middle slot.
		this.hud.focusAt(this.middleSlot.x, this.middleSlot.y);
		// In mode 79, or while locked, only the three upper slots play. The base slot is neither
		// assigned nor visible in this case.
		if(this.modeId == 79 || locked)
		{
			this.bindSprite(this.leftSlot, 4);
			this.bindSprite(this.middleSlot, 7);
			this.bindSprite(this.rightSlot, 9);
			this.baseSlot.visible = false;
			this.baseSlot.dead = true;
		}
		else
		{
			this.bindSprite(this.leftSlot, 4);
			this.bindSprite(this.middleSlot, 7);
			this.bindSprite(this.rightSlot, 9);
			this.bindSprite(this.baseSlot, 1);
			this.baseSlot.visible = true;
			this.baseSlot.dead = false;
		}
		// Runs after binding, so the reset covers the slots chosen above.
		this.resetSprites();
		// Restart the phase at 0. onRemoved finishes the screen only once state has been moved on
		// to 2.
		this.state = 0;
	}
	
	public final void unlock()
	{
		// Clears the lock under this object's monitor; exit reads it on its next call.
		synchronized(this)
		{
			locked = false;
		}
	}
}
