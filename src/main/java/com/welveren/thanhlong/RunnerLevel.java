/*
 * Runs a timed lane scene in which entities enter at spawnX, slide left and pack against the left
 * edge into six lane slots, while a spawner emits sparks in timed patterns whose types are copied
 * from the front of that row. In state 0, update calls updateSpawning, which sets the scroll speed
 * tier, may add an entity and then calls advanceEntities to move the row and background;
 * updatePatterns then emits sparks. A tap whose actor priority matches the head entity's type
 * removes that entity and extends a chain that trimTrail and onSegmentEnd score; a miss starts or
 * extends a speed boost. While all six slots stay full, elapsedTimer counts toward state 4 and
 * phase blinks the footer. exit resets the shared timing fields and calls release on every queued
 * entity.
 */
package com.welveren.thanhlong;

import com.game.scene.objects.Actor;
import com.welveren.BackgroundTiles;
import com.welveren.Entity;
import com.welveren.EntityPool;
import com.welveren.InputEvent;
import com.welveren.Particle;
import com.welveren.Screen;
import com.welveren.Sprite;
import com.welveren.SpriteSheet;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class RunnerLevel extends Scene {

	/**
	 * -1 makes draw skip the footer; 0 and 1 are the alternating blink values that update sets
	 * while the row is full.
	 */
	protected int phase;
	/**
	 * Number of entities clamped in the last advanceEntities pass; at 6 the row stops moving and
	 * update starts counting toward state 4.
	 */
	protected int stoppedCount;
	protected boolean boostActive;
	/**
	 * Clock time in milliseconds after which updateSpawning ends the boost.
	 */
	protected long boostEndTime;
	/**
	 * Units moved per unit of delta; updateSpawning overwrites it with a tier value from 3.0 to
	 * 7.5 on its first tick.
	 */
	private float scrollSpeed = 3.4f;
	/**
	 * Replaced in the constructor by tile width minus 8.5; the background offset wraps back by
	 * this amount.
	 */
	private float wrapDistance = 3.0f;
	/**
	 * Clock time at which updatePatterns next fires; spawnPattern adds 300 to it during a boost.
	 */
	protected float nextPatternTime = 0.0f;
	/**
	 * Together with patternWindowEnd this bounds the stretch of clock time in which patterns are
	 * spawned as hard.
	 */
	protected float patternWindowStart = 0.0f;
	protected float patternWindowEnd = 0.0f;
	/**
	 * Until this clock time updateSpawning only moves entities; during a boost it is pulled
	 * earlier every frame.
	 */
	protected float nextSpeedUpdateTime = 0.0f;
	/**
	 * Accumulates delta while the row is full and ends the stage past 45; applyBoost adds 20 to
	 * it.
	 */
	protected float elapsedTimer = 0.0f;
	protected long boostDuration = 1200L;
	protected float boostMultiplier = 1.0f;
	protected float baseBoostSpeed = 8.5f;
	/**
	 * Clock time after which the next same-type group is queued in pendingQueue.
	 */
	protected long nextObstacleTime = 0L;
	protected EntityPool entityPool = new EntityPool();
	/**
	 * Pre-built same-type entities waiting to enter the row, taken from the head one per spawn.
	 */
	protected Particle pendingQueue = new Particle(16);
	/**
	 * The on-screen row, front first; index 0 is the entity a tap must match and its x is the
	 * smallest.
	 */
	protected Particle activeQueue = new Particle(8);
	protected Random random = new Random();
	/**
	 * X of the centre of each of the six lanes, used as stop positions by advanceEntities.
	 */
	private float[] laneThresholds;
	protected float laneSpacing;
	/**
	 * Indexed by the same typeIndex as Config.entityIds, so a spawned entity's sprite and type
	 * stay paired.
	 */
	protected Sprite[] templates;
	protected float leftLimitX;
	protected float spawnX;
	private float entityOffsetY;
	private float clipOffsetX;
	private float clipOffsetY;
	public float[] clipRect;
	private int scissorX;
	private int scissorY;
	private int scissorWidth;
	private int scissorHeight;
	private Sprite headerSprite;
	private BackgroundTiles scrollingBackground;
	private Sprite footerSprite;

	public RunnerLevel(GameContext context) {
		super(context, 0x53);
		SpriteSheet headerSheet = context.sheets.getSheet(0x72);
		SpriteSheet footerSheet = context.sheets.getSheet(0x70);
		SpriteSheet spriteSheet = context.sheets.getSheet(0x94);
		SpriteSheet tileSheet = context.sheets.getSheet(0x71);
		laneThresholds = new float[6];
		// The header width less a 20-unit margin is split into six lanes; for a width of 320,
		// spacing is 50 and the thresholds are 25, 75, up to 275.
		laneSpacing = (headerSheet.width - 20.0f) / 6.0f;
		for (int i = 0; i < 6; i++) {
			laneThresholds[i] = laneSpacing * (i + 0.5f);
		}
		int[] spriteIds = Config.spriteIds;
		templates = new Sprite[spriteIds.length];
		for (int i = 0; i < spriteIds.length; i++) {
			Sprite template = new Sprite(spriteSheet, spriteIds[i]);
			template.setAnimOffset(-0.5f, 0.0f);
			templates[i] = template;
		}
		// leftLimitX equals laneThresholds[0], and spawnX lies one spacing past the last
		// threshold, 325 in the example above.
		leftLimitX = laneSpacing * 0.5f;
		spawnX = 6.5f * laneSpacing;
		// Centres the entity sheet vertically within the tile height.
		entityOffsetY = (tileSheet.height - spriteSheet.height) / 2.0f;
		clipOffsetX = Config.width / 2 - headerSheet.width - 5.0f;
		clipOffsetY = Config.height / 2 - headerSheet.height - 5.0f;
		clipRect = new float[4];
		// Starts 8 units in from the header's left edge, matching the 8-unit shift draw applies;
		// the width trims 8 from each side of the header.
		clipRect[0] = 8.0f + (Config.width - headerSheet.width - 5.0f);
		clipRect[1] = Config.height - headerSheet.height - 5.0f;
		clipRect[2] = headerSheet.width - 16.0f;
		clipRect[3] = headerSheet.height;
		// The scissor takes pixels, so the rectangle is scaled from game units. exit recomputes
		// it from the real viewport ratio once that is known.
		scissorX = Math.round(clipRect[0] * Config.scale);
		scissorY = Math.round(clipRect[1] * Config.scale);
		scissorWidth = Math.round(clipRect[2] * Config.scale);
		scissorHeight = Math.round(clipRect[3] * Config.scale);
		headerSprite = new Sprite(headerSheet);
		headerSprite.setOffset(0.0f, 0.0f);
		// Enough tiles to span the clipped width plus two spare, so wrapping leaves no gap; a
		// 304-wide clip over 64-wide tiles gives 4 + 2 = 6.
		scrollingBackground = new BackgroundTiles(tileSheet,
				(int) ((headerSheet.width - 16.0f) / tileSheet.width) + 2);
		wrapDistance = -8.5f + tileSheet.width;
		footerSprite = new Sprite(footerSheet);
		// Centres the footer over the header by offsetting half of each size difference.
		footerSprite.setOffset(-((footerSheet.width - headerSheet.width) / 2.0f),
				-((footerSheet.height - headerSheet.height) / 2.0f));
	}

	/**
	 * Emits count sparks in a cascade, then sets the first live entries, at most count and at most
	 * the row size, to the given type. Iteration holds the lock on the live list.
	 */
	private void markEntityTypes(int type, int count) {
		spawner.spawnCascade(count);
		Particle live = spawner.getLive();
		synchronized (live) {
			Iterator iterator = live.iterator();
			int limit = activeQueue.size();
			int marked = 0;
			while (iterator.hasNext()) {
				SpriteState entry = (SpriteState) iterator.next();
				if (marked >= limit || marked >= count)
					break;
				entry.type = type;
				entry.isTile = false;
				marked++;
			}
			return;
		}
	}

	private void spawnPattern(int count, int pattern, boolean hard) {
		// The batch holds 2 to 4 sparks when hard and 2 to 3 otherwise.
		int batchSize = hard ? random.nextInt(3) + 2 : random.nextInt(2) + 2;
		Particle batch = spawner.spawnSparks(batchSize);
		int rolled;
		// During a boost count is replaced by a fresh roll of 1 to 3 (hard) or 1 to 2 and the next
		// pattern is delayed 300 ms; otherwise count can only shrink, so count 4 with roll 3
		// becomes 3.
		if (boostActive) {
			if (hard) {
				rolled = random.nextInt(3) + 1;
			} else {
				rolled = random.nextInt(2) + 1;
			}
			nextPatternTime = 300.0f + nextPatternTime;
			count = rolled;
		} else {
			if (hard) {
				rolled = random.nextInt(2) + 2;
			} else {
				rolled = random.nextInt(4) + 2;
			}
			if (rolled <= count) {
				count = rolled;
			}
		}
		// The pattern tier picks the spread layout; in tiers 0 to 3 an arc is offered only when
		// the batch has fewer than three sparks.
		switch (pattern) {
		case 0:
			int size = batch.size();
			if (size < 3) {
				switch (random.nextInt(3)) {
				case 0:
					spawner.spreadStream(batch, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					spawner.spreadCascade(batch, 0, size, 4.0f);
					break;
				case 2:
					spawner.spreadArc(batch, 0, size, 80.0f);
					break;
				}
			} else {
				switch (random.nextInt(2)) {
				case 0:
					spawner.spreadStream(batch, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					spawner.spreadCascade(batch, 0, size, 4.0f);
					break;
				}
			}
			break;
		case 1:
			size = batch.size();
			if (size < 3) {
				// For a small batch a roll below 0.2 spirals, below 0.46 streams, from 0.73 up
				// arcs, and the range 0.46 to 0.73 falls through to the cascade after the if; a
				// large batch cascades for any roll from 0.46 up.
				float roll = random.nextFloat();
				if (roll < 0.2f) {
					spawner.spreadSpiral(batch, 0, size, 7.0f, 0.25f);
					break;
				}
				if (roll < 0.46f) {
					spawner.spreadStream(batch, 0, size, 8.0f, 55.0f);
					break;
				}
				if (!(roll < 0.73f)) {
					spawner.spreadArc(batch, 0, size, 80.0f);
					break;
				}
			} else {
				float roll = random.nextFloat();
				if (roll < 0.2f) {
					spawner.spreadSpiral(batch, 0, size, 7.0f, 0.25f);
					break;
				}
				if (roll < 0.46f) {
					spawner.spreadStream(batch, 0, size, 8.0f, 55.0f);
					break;
				}
			}
			spawner.spreadCascade(batch, 0, size, 4.0f);
			break;
		case 2:
			size = batch.size();
			if (size < 3) {
				switch (random.nextInt(4)) {
				case 0:
					spawner.spreadStream(batch, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					spawner.spreadCascade(batch, 0, size, 4.0f);
					break;
				case 2:
					spawner.spreadArc(batch, 0, size, 80.0f);
					break;
				case 3:
					spawner.spreadSpiral(batch, 0, size, 7.0f, 0.5f);
					break;
				}
			} else {
				switch (random.nextInt(3)) {
				case 0:
					spawner.spreadStream(batch, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					spawner.spreadCascade(batch, 0, size, 4.0f);
					break;
				case 2:
					spawner.spreadSpiral(batch, 0, size, 7.0f, 0.5f);
					break;
				}
			}
			break;
		case 3:
			size = batch.size();
			if (size < 3) {
				switch (random.nextInt(4)) {
				case 0:
					spawner.spreadCascade(batch, 0, size, 4.0f);
					break;
				case 1:
					spawner.spreadStream(batch, 0, size, 8.0f, 65.0f);
					break;
				case 2:
					spawner.spreadArc(batch, 0, size, 80.0f);
					break;
				case 3:
					spawner.spreadSpiral(batch, 0, size, 7.0f, 0.75f);
					break;
				}
			} else {
				switch (random.nextInt(3)) {
				case 0:
					spawner.spreadStream(batch, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					spawner.spreadCascade(batch, 0, size, 4.0f);
					break;
				case 2:
					spawner.spreadSpiral(batch, 0, size, 7.0f, 0.75f);
					break;
				}
			}
			break;
		default:
			size = batch.size();
			if (!hard) {
				switch (random.nextInt(3)) {
				case 0:
					spawner.spreadStream(batch, 0, size, 8.0f, 65.0f);
					break;
				case 1:
					spawner.spreadCascade(batch, 0, size, 4.0f);
					break;
				case 2:
					spawner.spreadArc(batch, 0, size, 80.0f);
					break;
				}
			} else {
				// The hard top tier cuts the batch into chunks: more than four left gives a
				// cascade of 4, exactly four gives a 3-chunk, and the last 1 to 3 get one random
				// layout; size 4 becomes chunks of 3 and 1.
				int index = 0;
				while (index < size) {
					int remaining = size - index;
					if (remaining > 4) {
						spawner.spreadCascade(batch, index, 4, 5.0f);
						index += 4;
						continue;
					}
					if (remaining > 3) {
						switch (random.nextInt(3)) {
						case 0:
							spawner.spreadStream(batch, index, 3, 8.0f, 65.0f);
							break;
						case 1:
							spawner.spreadCascade(batch, index, 3, 4.2f);
							break;
						case 2:
							spawner.spreadSpiral(batch, index, 3, 5.5f, 0.55f);
							break;
						}
						index += 3;
						continue;
					}
					switch (random.nextInt(4)) {
					case 0:
						spawner.spreadCascade(batch, index, remaining, 4.0f);
						break;
					case 1:
						spawner.spreadStream(batch, index, remaining, 8.0f, 65.0f);
						break;
					case 2:
						spawner.spreadArc(batch, index, remaining, 80.0f);
						break;
					case 3:
						spawner.spreadSpiral(batch, index, remaining, 7.0f, 0.6f);
						break;
					}
					index = size;
				}
			}
			break;
		}
		// After emitting, each of the first live entries takes the type of the row entity at the
		// same position, capped by the row size and count, so sparks line up with the row front.
		spawner.emitBatch(batch);
		Particle live = spawner.getLive();
		synchronized (live) {
			Iterator iterator = live.iterator();
			int limit = activeQueue.size();
			int marked = 0;
			while (iterator.hasNext()) {
				SpriteState entry = (SpriteState) iterator.next();
				if (marked >= limit || marked >= count)
					break;
				entry.type = ((Entity) activeQueue.get(marked)).type;
				entry.isTile = false;
				marked++;
			}
			return;
		}
	}

	private void advanceEntities(GameContext context) {
		int laneIndex = 0;
		float delta = context.getDelta();
		// A boost scales delta, so the row and background both move faster.
		if (boostActive) {
			delta *= boostMultiplier;
		}
		// Once all six are stopped the row stays frozen until a matching tap resets stoppedCount.
		if (stoppedCount < 6) {
			// Entities slide left and stop against the edge or the lane slot before them
			Iterator iterator = activeQueue.iterator();
			int clamped = 0;
			int clampCount = 0;
			while (iterator.hasNext()) {
				Entity entity = (Entity) iterator.next();
				// The first entity stops at leftLimitX. After any entity stops, each later one
				// stops at its own lane slot, so the row packs left from the edge. stoppedCount
				// becomes the number stopped, and 6 means every slot is full.
				float x = entity.x - scrollSpeed * delta;
				if (clamped != 0) {
					// With a spacing of 50, the entity at laneIndex 2 stops at 125.
					if (x < laneThresholds[laneIndex]) {
						x = laneThresholds[laneIndex];
						clampCount++;
						clamped = 1;
					}
				} else if (x < leftLimitX) {
					x = leftLimitX;
					clampCount++;
					clamped = 1;
				}
				entity.x = x;
				laneIndex++;
			}
			stoppedCount = clampCount;
		}
		// The background scrolls with the row and wraps; with wrapDistance 55.5, an offset of -56
		// becomes -0.5.
		float offset = scrollingBackground.x - delta * scrollSpeed;
		scrollingBackground.x = offset < -wrapDistance ? offset + wrapDistance : offset;
	}

	/**
	 * Counts active entities from the head that share the head's type, stopping at the first
	 * inactive or different one; types A, A, B give 2, and an empty row gives 0.
	 */
	private int countLeadingMatches() {
		int count = 0;
		if (activeQueue.size() != 0) {
			int type = ((Entity) activeQueue.get(0)).type;
			Iterator iterator = activeQueue.iterator();
			while (iterator.hasNext()) {
				Entity entity = (Entity) iterator.next();
				if (!entity.active || entity.type != type)
					break;
				count++;
				type = entity.type;
			}
			return count;
		}
		return 0;
	}

	@Override
	protected final void advanceFireworks(float gravity) {
		// Spawner limits are set relative to half the screen height, the same values exit uses
		// with gravity -0.8.
		float halfHeight = Config.height / 2;
		spawner.setBounds(gravity, halfHeight - 160.0f, halfHeight - 70.0f, 350.0f, Config.width * 0.25f);
		spawner.setGravity(gravity);
	}

	@Override
	protected final void trimTrail(int combo) {
		// Only chains of two or more score, at the last tap position; the chain is then reset to
		// empty.
		if (combo > 1) {
			onSegmentEnd(combo, lastX, lastY);
		}
		segmentCount = 0;
		segmentTimers[0] = 0.0f;
		if (combo > 2) {
			context.sounds.playEffect(14);
		} else if (combo > 1) {
			context.sounds.playEffect(13);
		}
	}

	@Override
	public final void onSegmentEnd(int combo, float x, float y) {
		// A chain of 3 or more places a larger marker and adds 10 points; a chain of 2 adds 5.
		if (combo > 2) {
			effects.spawnMarker(x, y, 153, 30.0f);
			addScore(10);
		} else if (combo > 1) {
			effects.spawnMarker(x, y, 120, 24.0f);
			addScore(5);
		}
	}

	@Override
	public void draw(InputEvent event) {
	    // The background and particles are drawn unclipped, under the pushed matrix that holds the
	    // row region.
	    background.draw(event);
	    particles.render(event);
	    
	    GL10 gl = event.gl;
	    gl.glPushMatrix();
	    gl.glTranslatef(clipOffsetX, clipOffsetY, 0.0f);
	    
	    // Render background elements
	    gl.glTranslatef(8.0f, 0.0f, 0.0f);
	    gl.glEnable(GL10.GL_SCISSOR_TEST);
	    // The scissor is in pixels and comes from the constructor or from exit's rescale.
	    gl.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
	    scrollingBackground.draw(event);
	    gl.glDisable(GL10.GL_SCISSOR_TEST);
	    gl.glTranslatef(-8.0f, 0.0f, 0.0f);
	    
	    // Render header
	    headerSprite.draw(event);

	    // The footer is dimmed by phase, so it blinks while the row is full; phase -1 draws
	    // nothing.
	    if (phase == 0) {
	        gl.glColor4f(0.7f, 0.7f, 0.7f, 0.7f);
	        footerSprite.draw(event);
	        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	    } else if (phase == 1) {
	        gl.glColor4f(0.4f, 0.4f, 0.4f, 0.4f);
	        footerSprite.draw(event);
	        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	    }

	    gl.glEnable(GL10.GL_SCISSOR_TEST);
	    gl.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
	    
	    // Entities are offset 10 across and centred vertically, and each is then translated by its
	    // own x under its own push and pop.
	    gl.glTranslatef(10.0f, entityOffsetY, 0.0f);
	    Iterator it = activeQueue.iterator();
	    while (it.hasNext()) {
	        Entity entity = (Entity) it.next();
	        gl.glPushMatrix();
	        gl.glTranslatef(entity.x, 0.0f, 0.0f);
	        entity.sprite.draw(event);
	        gl.glPopMatrix();
	    }
	    
	    gl.glDisable(GL10.GL_SCISSOR_TEST);
	    // Popping restores the matrix before the board, effects and HUD are drawn unclipped.
	    gl.glPopMatrix();

	    board.render(event);
	    effects.render(event);
	    timer.draw(event);
	    hudPanel.render(event);
	    
	    if (state == 4 || state == 5) {
	        stage.draw(event);
	    }
	}

	@Override
	public final void onRemoved(Actor actor) {
	}

	@Override
	public void addPoint(Actor actor, SwipeInfo hit) {
		// A match resets stoppedCount and elapsedTimer so the row moves again, and sets phase to
		// -1 to hide the footer; a miss extends a running boost or starts a new one.
		if (consumeTap(actor)) {
			stoppedCount = 0;
			elapsedTimer = 0.0f;
			phase = -1;
			addScore(actor.model.points);
		} else if (boostActive) {
			applyBoost();
		} else {
			boostActive = true;
			resetBoost();
		}
		hudPanel.setScoreValue(score);
		particles.spawn(actor, hit);
		effects.spawnEffect(actor, hit);
		actor.gravity = -2.2f;
	}

	@Override
	public void update(GameContext context) {
		updateScore();
		// Best score on the HUD follows the score once it passes bestScore.
		if (score > bestScore) {
			hudPanel.setBest(score);
		}
		switch (state) {
		case 0:
			hudPanel.setScoreValue(score);
			timer.tick(context);
			particles.update(context);
			spawner.advance(context);
			board.update(context);
			effects.update(context);
			hudPanel.advance(context);
			updateSpawning(context);
			updatePatterns();
			// While the row is full elapsedTimer counts up; past 45 the scene moves to state 4 and
			// starts the timer.
			if (stoppedCount >= 6) {
				elapsedTimer += context.getDelta();
				if (elapsedTimer > 45.0f) {
					elapsedTimer = 0.0f;
					state = 4;
					timer.running = true;
				}
				// Bit 0 of elapsedTimer / 10 alternates every 10 units (0 to 10 gives 0, 10 to 20
				// gives 1), and the sound plays on each change to 0, including the first frame
				// after a reset, since phase is -1 then.
				int blink = (int) (elapsedTimer / 10.0f) & 1;
				if (phase != blink && blink == 0) {
					context.sounds.playEffect(15);
				}
				phase = blink;
			}
			break;
		case 4:
			hudPanel.setScoreValue(score);
			timer.tick(context);
			particles.update(context);
			board.update(context);
			effects.update(context);
			hudPanel.advance(context);
			// State 4 stops spawning and patterns and only fades out.
			fadeOut(context, 0x99);
			break;
		}
	}

	@Override
	public final void onUpdate(GameContext context) {
		try {
			if (segmentCount > 0) {
				// Only the newest segment's timer runs; 5 units without another match closes the
				// chain. Errors are printed and do not leave the frame.
				segmentTimers[segmentCount - 1] += context.getDelta();
				if (segmentTimers[segmentCount - 1] > 5.0f) {
					trimTrail(segmentCount);
				}
			}
		} catch (Throwable error) {
			error.printStackTrace();
		}
	}

	protected final boolean consumeTap(Actor actor) {
		this.lastX = actor.getX();
		lastY = actor.getY();
		// onEvent resets segmentCount to 0, so this keeps segmentTimers[segmentCount] below from going past
		// maxSegments.
		if (segmentCount >= maxSegments) {
			trimTrail(segmentCount);
		}
		// A tap consumes only when the actor's priority equals the head entity's type; the head is
		// then released and a new segment timer starts at zero.
		int priority = actor.priority;
		boolean consumed;
		if (activeQueue.size() > 0 && ((Entity) activeQueue.get(0)).type == priority) {
			((Entity) activeQueue.removeAt(0)).release();
			segmentTimers[segmentCount] = 0.0f;
			segmentCount++;
			consumed = true;
		} else {
			trimTrail(segmentCount);
			consumed = false;
		}
		return consumed;
	}

	@Override
	public void exit() {
		super.exit();
		nextPatternTime = 0.0f;
		patternWindowStart = 0.0f;
		patternWindowEnd = 0.0f;
		float halfHeight = Config.height / 2;
		// The spawner is reset with gravity -0.8 and one blast.
		spawner.setBounds(-0.8f, halfHeight - 160.0f,
				halfHeight - 70.0f, 350.0f, 0.25f * Config.width);
		spawner.setGravity(-0.8f);
		spawner.topY = halfHeight - 70.0f;
		spawner.spawnBlast(1);
		stoppedCount = 0;
		elapsedTimer = 0.0f;
		nextSpeedUpdateTime = 0.0f;
		phase = -1;
		// Scissor pixels are rebuilt from the real viewport ratio; a viewport twice Config.width
		// maps clipRect[0] of 100 to 200 pixels.
		if (Screen.isViewportReady()) {
			float scaleX = (float) Screen.viewportWidth / Config.width;
			float scaleY = (float) Screen.viewportHeight / Config.height;
			scissorX = Math.round(clipRect[0] * scaleX);
			scissorY = Math.round(clipRect[1] * scaleY);
			scissorWidth = Math.round(scaleX * clipRect[2]);
			scissorHeight = Math.round(clipRect[3] * scaleY);
		}
		// Both queues are emptied through the iterator before each entity is released.
		Iterator iterator = pendingQueue.iterator();
		while (iterator.hasNext()) {
			Entity entity = (Entity) iterator.next();
			iterator.remove();
			entity.release();
		}
		iterator = activeQueue.iterator();
		while (iterator.hasNext()) {
			Entity entity = (Entity) iterator.next();
			iterator.remove();
			entity.release();
		}
		boostEndTime = 0L;
		boostActive = false;
		nextObstacleTime = 0L;
	}

	protected final void updateSpawning(GameContext context) {
		long now = clock.elapsed();
		if (boostActive) {
			// During a boost nextSpeedUpdateTime moves earlier by 50 × delta × (multiplier − 1);
			// multiplier 2.5 and delta 1 bring it 75 ms sooner each frame.
			if (now > boostEndTime) {
				boostActive = false;
				boostMultiplier = 1.0f;
			} else {
				nextSpeedUpdateTime -= 50.0f * (context.getDelta() * (boostMultiplier - 1.0f));
			}
		}
		if (now < nextSpeedUpdateTime) {
			advanceEntities(context);
		} else {
			// Speed tiers by elapsed time
			if (now > 120000L) {
				nextSpeedUpdateTime = now + 770L;
				scrollSpeed = 7.5f;
			} else if (now > 90000L) {
				nextSpeedUpdateTime = now + 800L;
				scrollSpeed = 7.0f;
			} else if (now > 60000L) {
				nextSpeedUpdateTime = now + 900L;
				scrollSpeed = 6.0f;
			} else if (now > 30000L) {
				nextSpeedUpdateTime = now + 1000L;
				scrollSpeed = 5.0f;
			} else if (now > 15000L) {
				nextSpeedUpdateTime = now + 1300L;
				scrollSpeed = 4.0f;
			} else {
				nextSpeedUpdateTime = now + 1800L;
				scrollSpeed = 3.0f;
			}
			int count = activeQueue.size();
			spawnCheck: {
				if (count < 6) {
					if (count > 0) {
						count--;
						// A new entity enters only while the row has fewer than six and the last
						// one has moved at least one lane spacing left of spawnX.
						if (((Entity) activeQueue.get(count)).x + laneSpacing > spawnX)
							break spawnCheck;
					}
					if (clock.elapsed() > nextObstacleTime) {
						// The next time is chained from the previous target rather than from now,
						// 12 to 15 s apart early on; a group of 4 to 6 same-type entities is
						// queued until pendingQueue is full.
						long current = nextObstacleTime;
						if (current > 90000L) {
							nextObstacleTime = current + (random.nextInt(6) + 28) * 1000;
						} else if (current > 60000L) {
							nextObstacleTime = current + (random.nextInt(8) + 20) * 1000;
						} else if (current > 30000L) {
							nextObstacleTime = current + (random.nextInt(6) + 15) * 1000;
						} else {
							nextObstacleTime = current + (random.nextInt(4) + 12) * 1000;
						}
						int groupSize = random.nextInt(3) + 4;
						int typeIndex = random.nextInt(10);
						for (int spawnIndex = 0; spawnIndex < groupSize && !pendingQueue.isFull(); spawnIndex++) {
							Entity entity = (Entity) entityPool.obtain();
							entity.active = true;
							entity.type = Config.entityIds[typeIndex];
							entity.sprite = templates[typeIndex];
							pendingQueue.add(entity);
						}
					}
					// typeIndex runs 0 to 9, so Config.entityIds and templates need at least ten
					// entries; it is used only when pendingQueue is empty.
					int typeIndex = random.nextInt(10);
					Entity entity;
					if (pendingQueue.size() > 0) {
						entity = (Entity) pendingQueue.removeAt(0);
					} else {
						entity = (Entity) entityPool.obtain();
						entity.sprite = templates[typeIndex];
						entity.type = Config.entityIds[typeIndex];
					}
					entity.x = spawnX;
					activeQueue.add(entity);
				}
			}
			advanceEntities(context);
		}
	}

	@Override
	public final void release() {
		super.release();
		particles.clearAll();
		effects.releaseAll();
	}

	protected final void updatePatterns() {
		int inactiveCount = 0;
		long now = clock.elapsed();
		// Fires once the clock reaches nextPatternTime; at 20000 ms this gives pattern 1 and a
		// next time between 21800 and 22599, and the top tier uses 1000 ± 175.
		if (!(now < nextPatternTime)) {
			int pattern;
			if (now > 90000L) {
				nextPatternTime = 1000L + now + 350.0f * random.nextFloat() - 175.0f;
				pattern = 4;
			} else if (now > 60000L) {
				nextPatternTime = 1100L + now + random.nextInt(300);
				pattern = 3;
			} else if (now > 30000L) {
				nextPatternTime = 1400L + now + random.nextInt(500);
				pattern = 2;
			} else if (now > 15000L) {
				nextPatternTime = 1800L + now + random.nextInt(800);
				pattern = 1;
			} else {
				nextPatternTime = 2000L + now + random.nextInt(800);
				pattern = 0;
			}
			// Each new window ends 10 to 28 s ahead, and hard covers only its last 2 to 5.5 s.
			if (now > patternWindowEnd) {
				if (now > 90000L) {
					patternWindowEnd = 20000L + now + random.nextFloat() * 8000.0f;
					patternWindowStart = patternWindowEnd - (random.nextFloat() * 2000.0f + 2000.0f);
				} else if (now > 60000L) {
					patternWindowEnd = 15000L + now + random.nextFloat() * 8000.0f;
					patternWindowStart = patternWindowEnd - (3000.0f + random.nextFloat() * 2000.0f);
				} else if (now > 30000L) {
					patternWindowEnd = 10000L + now + random.nextFloat() * 8000.0f;
					patternWindowStart = patternWindowEnd - (3000.0f + random.nextFloat() * 2000.0f);
				} else {
					patternWindowEnd = 10000L + now + random.nextFloat() * 8000.0f;
					patternWindowStart = patternWindowEnd - (3500.0f + random.nextFloat() * 2000.0f);
				}
			}
			boolean hard;
			if (now > patternWindowStart && now < patternWindowEnd) {
				hard = true;
			} else {
				hard = false;
			}
			int size = activeQueue.size();
			if (size > 0) {
				Entity first = (Entity) activeQueue.get(0);
				// Active head with an inactive tail, or an all-active row with a run longer than
				// 3, retypes sparks to the head's run; otherwise a pattern of 0 to 2 is spawned.
				if (first.active) {
					if (!((Entity) activeQueue.get(size - 1)).active) {
						int matches = countLeadingMatches();
						markEntityTypes(first.type, matches);
					} else {
						int matches = countLeadingMatches();
						if (matches > 3) {
							markEntityTypes(first.type, matches);
						} else {
							spawnPattern(random.nextInt(3), pattern, hard);
						}
					}
				} else {
					// inactiveCount counts the inactive entities at the head. They raise the number
					// of sparks to mark.
					if (activeQueue.size() != 0) {
						Iterator iterator = activeQueue.iterator();
						while (iterator.hasNext() && !((Entity) iterator.next()).active) {
							inactiveCount++;
						}
					}
					spawnPattern(random.nextInt(2) + inactiveCount, pattern, hard);
				}
			} else {
				// nextInt(1) is always 0, so this always spawns 2.
				spawner.spawnSimple(random.nextInt(1) + 2);
			}
		}
	}

	protected final void applyBoost() {
		// Pushes the boost end to now plus the duration and 1000 ms, and adds 20 to elapsedTimer,
		// moving a full row closer to the 45 limit.
		boostEndTime = 1000L + (clock.elapsed() + boostDuration);
		elapsedTimer = 20.0f + elapsedTimer;
	}

	protected final void resetBoost() {
		// Keeps the divisor at 1 or more; at speed 5 the multiplier is 8.5 / 5 = 1.7.
		if (scrollSpeed < 1.0f) {
			scrollSpeed = 1.0f;
		}
		boostMultiplier = baseBoostSpeed / scrollSpeed;
		boostEndTime = clock.elapsed() + boostDuration;
	}
}
