package com.welveren.thanhlong;

import com.welveren.Drawable;
import com.welveren.Event;
import com.welveren.InputEvent;
import com.game.scene.objects.Actor;

public final class PlayScreen extends SlotScene
{
	private Event shadow;
	private Drawable leftSlot;
	private Drawable middleSlot;
	private Drawable rightSlot;
	private Drawable baseSlot;
	
	private int points;
	private int level;
	
	protected int state2;
	protected boolean active;
	
	protected float sideY;
	protected float centerY;
	
	private boolean locked;
	
	/**
	 * Volatile, so a read from any thread sees the latest value passed to setTime without locking.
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
		this.shadow = null;
		this.leftSlot = null;
		this.middleSlot = null;
		this.rightSlot = null;
		this.baseSlot = null;
		this.points = 0;
		this.level = 0;
		this.state2 = -1;
		this.active = false;
		this.sideY = -70f;
		this.centerY = -100f;
		this.shadow = new Event(game.textures);
		this.shadow.setValue(points);
		this.shadow.setPosition(-110f, -25f);
		{
			// alloc slots
			this.baseSlot = this.createSlot(68, 115, 146);
			this.baseSlot.scale = 1.2f;
			this.baseSlot.setPosition(-140f, sideY);
			this.baseSlot.setRotation(0f, -25f, -8f);
			this.baseSlot.setSwing(3.5f, 18f);
			this.baseSlot.spinSpeed = 2f;
			this.leftSlot = this.createSlot(65, 118, 128);
			this.leftSlot.scale = 1.2f;
			this.leftSlot.setPosition(-550f, -550f);
			this.leftSlot.setRotation(0f, -30f, -20f);
			this.leftSlot.setSwing(-3f, 20f);
			this.leftSlot.spinSpeed = 2f;
			this.middleSlot = this.createSlot(66, 116, 145);
			this.middleSlot.setPosition(0f, centerY);
			this.middleSlot.setRotation(0f, -36f, 0f);
			this.middleSlot.setSwing(4f, 25f);
			this.middleSlot.spinSpeed = -2f;
			this.rightSlot = this.createSlot(67, 115, 133);
			this.rightSlot.scale = 1.2f;
			this.rightSlot.setPosition(150f, sideY);
			this.rightSlot.setRotation(0f, -32f, 17f);
			this.rightSlot.setSwing(3.5f, 18f);
			this.rightSlot.spinSpeed = 2f;
			this.mode = 1;
			this.slots = new Drawable[] { this.leftSlot, this.middleSlot, this.rightSlot, this.baseSlot };
		}
	}
	
	@Override
	public final void onPrepare(Actor level, SceneState state)
	{
		super.onPrepare(level, state);
		game.post(10);
	}
	
	@Override
	public final void render(InputEvent event)
	{
		background.render(event);
		// Points are pushed to the display on every frame, so setPoints needs no redraw of its
		// own.
		this.shadow.setValue(points);
		this.shadow.draw(event, active, state2);
		super.render(event);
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
	
	public final void setState(int state)
	{
		this.state2 = state;
	}
	
	public final int getState()
	{
		return state2;
	}
	
	@Override
	public final void onRemoved(Actor actor)
	{
		// The exit runs only while angle is 2. It then sets angle to -1, so the result is posted
		// once even if more actors are removed.
		if(this.angle == 2)
		{
			// finish once no visible slot is still animating
			int busy = 0;
			for(int i = 0, n = slots.length; i < n; ++i)
			{
				Drawable d = slots[i];
				// Slots that are hidden or no longer animating do not count. A hidden base slot
				// therefore never holds up the exit.
				if(!d.visible || !d.animation.running)
					continue;
				++busy;
			}
			if(busy == 0)
			{
				// Exit event 65 carries the points and state with it. Any other event is posted
				// without them.
				if(exitEvent != 65)
					game.post(exitEvent);
				else
					game.postResult(exitEvent, points, state2);
				this.angle = -1;
			}
		}
	}
	
	@Override
	public final void begin()
	{
		super.begin();
		this.camera.setTarget(this.middleSlot.x, this.middleSlot.y);
		// In state 79, or while locked, only the three upper slots play. The base slot is neither
		// assigned nor visible in this case.
		if(this.state2 == 79 || locked)
		{
			this.assignSlot(this.leftSlot, 4);
			this.assignSlot(this.middleSlot, 7);
			this.assignSlot(this.rightSlot, 9);
			this.baseSlot.visible = false;
			this.baseSlot.hidden = true;
		}
		else
		{
			this.assignSlot(this.leftSlot, 4);
			this.assignSlot(this.middleSlot, 7);
			this.assignSlot(this.rightSlot, 9);
			this.assignSlot(this.baseSlot, 1);
			this.baseSlot.visible = true;
			this.baseSlot.hidden = false;
		}
		this.startSlots();
		// Restart the phase at 0. onRemoved finishes the screen only once angle has been moved on
		// to 2.
		this.angle = 0;
	}
	
	public final void unlock()
	{
		synchronized(this)
		{
			locked = false;
		}
	}
}
