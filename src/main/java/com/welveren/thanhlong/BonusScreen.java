/*
 * Extends the base game screen with a fading bonus sprite placed next to the sidebar. Hits for
 * which activeColumn.hit returns false, column evaluations that find no matches, and exit each
 * pass the sprite to HintScene.initSprite. Every update advances the sprite, and draw shows it
 * until it reports finished.
 */
package com.welveren.thanhlong;

import com.game.scene.objects.Actor;
import com.game.scene.objects.FadingSprite;
import com.welveren.InputEvent;
import com.welveren.SpriteSheet;

public final class BonusScreen extends GameScreen {
	private FadingSprite bonusSprite;

	public BonusScreen(GameContext context) {
		super(context);
		SpriteSheet sideBarImg =  this.context.sheets.getSheet(157);
		float offsetX = Config.width/2 - 10 - 5;
		float offsetY = Config.height/2 - sideBarImg.height - 5;
		// The sidebar width minus 20 is split into ten steps. The sprite's anchor sits one step
		// inside offsetX, moved back by the sprite's own width and height.
		float cellStep = (sideBarImg.width-20)/10f;
		float startX = offsetX-cellStep+10;
		SpriteSheet bonusSheet = this.context.sheets.getSheet(154);
		bonusSprite = new FadingSprite(bonusSheet);
		bonusSprite.setAnimOffset(0,0);
		bonusSprite.setPosition(startX-bonusSheet.width,3+offsetY-bonusSheet.height);
	}

	@Override
	public final void addPoint(Actor actor, SwipeInfo hitInfo) {
		particles.spawn(actor, hitInfo);
		effects.spawnEffect(actor, hitInfo);
		actor.gravity = -2.2F;
		// Unlike the base class, this uses the result of hit. A solving hit arms the 400 deadline
		// that commitColumn waits for.
		if (!activeColumn.hit(actor.priority)) HintScene.initSprite(bonusSprite);
		if (isColumnSolved()) {
			this.advanceDeadline = 400L+clock.elapsed();
		}
		
	}

	@Override
	public final void draw(InputEvent input) {
		super.draw(input);
		if (bonusSprite!=null && !bonusSprite.finished)
			bonusSprite.draw(input);
	}

	@Override
	public final void update(GameContext context) {
		super.update(context);
		bonusSprite.advance(context);
	}

	@Override
	public final void exit() {
		super.exit();
		HintScene.initSprite(bonusSprite);

	}

	/**
	 * The base update calls this override in state 0, so the sprite reset applies on every
	 * evaluation.
	 */
	@Override
	protected final void commitColumn() {
		if (!dirty) {
			if (clock.elapsed() <= advanceDeadline || !isColumnSolved()) return;
			controller.advance(this);
			advanceDeadline = Long.MAX_VALUE;
			return;
		}
		if (isColumnSolved()) {
			controller.advance(this);
		} else {
			if (!activeColumn.hasMatches()) HintScene.initSprite(bonusSprite);
			activeColumn.updateState();
		}
		dirty = false;

	}
}
