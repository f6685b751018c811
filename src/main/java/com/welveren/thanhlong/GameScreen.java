/*
 * Runs a play screen as a state machine driven by update. In state 0 it drops one piece each time
 * the board and spawner fall idle, building the piece in tmpCells from the active column's digits
 * plus random fruit types, and chosen by the controller's level. It then re-evaluates the column
 * through commitColumn. States 6 and 7 slide the queued spare column in and swap it with the
 * active one; state 7 also runs the gauge first. State 4 only ticks the layers while fading out.
 * Touch releases, drops and swaps all set dirty, which commitColumn consumes.
 */
package com.welveren.thanhlong;

import android.view.MotionEvent;

import com.game.scene.objects.Actor;
import com.game.scene.objects.FrameCursor;
import com.game.scene.objects.WaveController;
import com.welveren.BackgroundTiles;
import com.welveren.CellColumn;
import com.welveren.FrameSprite;
import com.welveren.InputEvent;
import com.welveren.Particle;
import com.welveren.Sprite;
import com.welveren.SpriteSheet;
import com.welveren.Screen;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Scene {
	protected long dropTime; // time to drop next cell
	/**
	 * -1 means no drop is scheduled. State 0 schedules a new drop only while it is -1.
	 */
	protected long lockTime;
	protected int lastMode; 
	protected float bonusChance;
	protected boolean dirty;
	/**
	 * Set to 400 past the clock by a solving hit, and parked at Long.MAX_VALUE once used, so a
	 * solve advances the controller once.
	 */
	protected long advanceDeadline;

	public long pauseStart;
	public long scoreBase;
	public long lastUpdate;
	
	protected FrameSprite gauge;
	private float originX, originY,offsetX,offsetY, stackHeight;
	protected CellColumn activeColumn;
	private float columnX,columnY;
	protected CellColumn spareColumn;
	public float[] clipRect;
	private int clipX,clipY,clipWidth,clipHeight;
	private Sprite sideBar;
	private BackgroundTiles queueView;
	/**
	 * Scratch cells for the piece being built. The column count plus the one or two added cells
	 * must fit in its 16 slots.
	 */
	private int[] tmpCells = new int[16];
	protected int pendingCount; // how many bonus pieces are left to spawn
	
	protected WaveController controller;
	private static float PI = (float)Math.PI;
	public GameScreen(GameContext context) {
		super(context, 79);
		dropTime = 0;
		lockTime = 0;
		lastMode = 0;
		pauseStart = 0L;
		scoreBase = 0L;
		lastUpdate = 0L;
		
		gauge = new FrameSprite(context.sheets.getSheet(155),Config.popScales, 0.6f);
		originX = -Config.width/2;
		originY = -Config.height/2;
		SpriteSheet sbarimg =  this.context.sheets.getSheet(157);
		SpriteSheet cellimg = this.context.sheets.getSheet(148);
		SpriteSheet targetimg = this.context.sheets.getSheet(113);
		offsetX = Config.width/2 - 5;
		offsetY = Config.height/2 - sbarimg.height - 5;
		// The sidebar width minus 20 gives five steps. Spacing is a step minus a tenth of the cell
		// image width. Headoffset centres the cell image inside the target image.
		float cellstep = (sbarimg.width-20)/5f;
		float colwidth = cellimg.width/10f;
		float headoffset = (targetimg.height - cellimg.height)/2f;
		float spacing = (cellstep-colwidth);
		stackHeight = targetimg.height-headoffset;
		activeColumn = new CellColumn(cellimg,spacing);
		activeColumn.setAnim(-1f,0);
		columnX = -0.5f*spacing-10;
		columnY = headoffset;
		activeColumn.setPosition(columnX, columnY);
		spareColumn = new CellColumn(cellimg, spacing);
		spareColumn.setAnim(-1f, 0);
		// The spare column waits one stackHeight away from the active one, so slideDown can bring
		// it into place.
		spareColumn.setPosition(columnX, columnY+stackHeight);
		// Clip rectangle in design units, covering the sidebar area inset 8 on each side
		// horizontally. It is scaled to window pixels for glScissor, and exit() rescales it with
		// the viewport's real ratios once a surface exists.
		clipRect = new float[4];
		clipRect[0] = Config.width-sbarimg.width-5+8;
		clipRect[1] = Config.height-sbarimg.height-5;
		clipRect[2] = sbarimg.width-16;
		clipRect[3] = sbarimg.height;
		// These pixel values use Config.scale until exit recomputes them from the real viewport.
		clipX = Math.round(clipRect[0]*Config.scale);
		clipY = Math.round(clipRect[1] * Config.scale);
		clipWidth =  Math.round(clipRect[2]*Config.scale);
		clipHeight =  Math.round(clipRect[3] * Config.scale);
		
		sideBar =  new Sprite(sbarimg);
		sideBar.setAnimOffset(-1, 0);
		
		// One tile more than fit in the clipped width, so the row covers it. For example, a
		// 216-wide sidebar with 50-wide targets gives 200/50 = 4, plus one, for 5 tiles.
		queueView = new BackgroundTiles(targetimg, 1+(int)((sbarimg.width-16)/targetimg.width));
		queueView.setAnimOffset(-1, 0);
		queueView.setPosition(-8,0);
		controller = new WaveController(this.context);
		controller.setPosition(-Config.width/2+5, Config.height/2-5);	
		controller.reset();
		
	}

	@Override
	public final void onTouch(float x, float y, int action) {
		super.onTouch(x, y, action);
		// Only a release or a cancel marks the column for re-evaluation.
		if ((action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL )) return;
		dirty = true;
	}
	
	private void setMode(int mode) {
		// Only mode 0 resets the origin; any other mode keeps the current origin used by placeAt.
		switch(mode) {
		case 0:
			this.originX = -Config.width/2;
			this.originY = -Config.height/2;
			break;
		default:
			break;
		}
	}
	@Override
	public final void onTouchMove(int pointerId, float x, float y) {
	}
	
	@Override
	public void addPoint(Actor actor, SwipeInfo hitInfo) {
		particles.spawn(actor, hitInfo);
		effects.spawnEffect(actor, hitInfo);
		actor.gravity = -2.2F;
		// The result of hit is ignored here. Solving arms the 400 deadline checked by
		// commitColumn.
		activeColumn.hit(actor.priority);
		if (activeColumn.isSolved()) {
			this.advanceDeadline = 400L+clock.elapsed();
		}
	}
	
	public final void prepareSequence(FrameCursor prog) {
		Goal[] targets = prog.cells;
		// One random slot of the five gets a goal from the four-colour group. The other slots aim
		// at an average score of 45, with noise from -20 to 19 and a floor of 20. For example, the
		// first such slot with noise -10 asks for 35, gets the goal scoring 34, and adds 35 to
		// total, so the next asks for 45+45-35 = 55 plus its noise.
		int index = random.nextInt(5);
		float extraDelay = 0.0f;
		int expected = 0;
		int total = 0;
		for (int i=0;i<5 ;i++) {
			Goal target;
			if (i == index) {
				target = TargetTable.pickWeighted(random.nextFloat());
				extraDelay += 1500.0f;
			} else {
				int score = expected + 45 - total + (random.nextInt(40) - 20);
				if (score < 20) {
					score = 20;
				}
				target = TargetTable.findByScore(score);
				if (score > 4) {
					extraDelay += 2000.0f;
				} else if (score > 2) {
					extraDelay += 1500.0f;
				} else {
					extraDelay += 1000.0f;
				}
				total += score;
				expected += 45;
			}
			targets[i] = target;
		}
		// Slot 5 always holds table[4], so cells must have at least six entries.
		targets[5] = TargetTable.table[4];
	
		prog.startCell = 0;
		prog.duration = 0;
		// With six goals and startCell 0, this is 4400 × 7.5 = 33000 plus extraDelay.
		prog.gaugeDuration = 4400.0f*(1.5f+(targets.length+prog.startCell))+extraDelay; 
	}
	
	
	@Override
	public void draw(InputEvent input) {
		background.draw(input);
		particles.render(input);
		controller.draw(input);
		GL10 gl = input.gl;
		// Queue and columns are drawn translated to the sidebar and scissored to clipRect. The
		// sidebar frame is drawn after the scissor is off, and the matrix is popped before the HUD
		// layers so they keep screen coordinates.
		gl.glPushMatrix();
		gl.glTranslatef(offsetX, offsetY, 0);
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glScissor(clipX,clipY,clipWidth,clipHeight);
		queueView.draw(input);
		
		// The spare column is visible only while it slides in, in states 6 and 7.
		switch (state) {
		case 6:
		case 7:
			spareColumn.draw(input);
			activeColumn.draw(input);
			break;
		default: activeColumn.draw(input);
		}
		
		
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		sideBar.draw(input);
		gl.glPopMatrix();
		if (state==7) {
			gauge.draw(input);
		}
		board.render(input);		 
		effects.render(input);
		timer.draw(input);
		hudPanel.render(input);
		if (state==4 || state==5) stage.draw(input);
		
	}
	/**
	 * With no pending change, this advances the controller once, after advanceDeadline has passed
	 * while the column is solved. It then parks the deadline so it cannot advance again until
	 * another solving hit. With a pending change, it advances at once if solved; otherwise it
	 * refreshes the column state.
	 */
	protected void commitColumn() {
		if (!dirty) {
			// advance once the column stays solved past the deadline
			if (clock.elapsed() <= advanceDeadline || !activeColumn.isSolved()) {
				return;
			}
			controller.advance(this);
			advanceDeadline = Long.MAX_VALUE;
			return;
		}
		// A pending change skips the 400 deadline, so a column already solved at release advances
		// at once.
		if (activeColumn.isSolved()) {
			controller.advance(this);
		} else {
			activeColumn.updateState();
		}
		dirty = false;
		 
	}
	
	protected final boolean isColumnSolved() {
		return activeColumn.isSolved();
	}
	
	/**
	 * Each of the len particles is tagged with digits[i], so digits must hold at least len values.
	 */
	private Particle buildPiece(int len, int[] digits) {
		Particle piece = spawner.obtainBatch(len);
		for (int i = 0 ; i<len; i++) {
			((SpriteState) piece.get(i)).type = digits[i];
		}
		return piece;
	}
	
	/**
	 * Each new fruit type goes to a random position among the cells already present. The block
	 * grows from startIndex to startIndex+cellCount, and earlier cells may be shifted.
	 */
	private void fillCells(int startIndex, int cellCount) {
		int i,j;
		for (i=0,j=startIndex;i<cellCount;i++,j++) {
			insertRandom(tmpCells, j, spawner.randomFruitType());
		}
	}
	
	private void placeRandomly(Particle piece) {
		int cellCount = piece.size();
		// Pieces under 3 cells may use any of the six shapes. Pieces of 3 to 5 cells take shapes 0
		// to 2 half the time, and larger pieces always take shapes 3 to 5.
		if (cellCount < 3) {
			placeAt(piece, cellCount, random.nextInt(6));
		} else if (cellCount < 6 && random.nextFloat()< 0.5f) {
			placeAt(piece, cellCount, random.nextInt(3));
		} else {
			placeAt(piece, cellCount, random.nextInt(3)+3);
		}
	}
	
	private void placeAt(Particle piece, int cellCount, int shape) {
		switch (shape) {
		case 0: spawner.fireShell(piece, cellCount, originX,originY,Config.width,Config.height);break;
		case 1: spawner.fanOutArc(piece, cellCount, originX,originY,Config.width,Config.height);break;
		case 2: spawner.fanOutSplit(piece, cellCount, originX,originY,Config.width,Config.height);break;
		case 3: spawner.curveSplit(piece, cellCount, originX,originY,Config.width,Config.height);break;
		case 4: spawner.curveWave(piece, cellCount, originX,originY,Config.width,Config.height);break;
		case 5: spawner.burstCurve(piece, cellCount, originX,originY,Config.width,Config.height);break;
		}
	}
	
	private void placeRandomLow(Particle piece) {
		int cellCount = piece.size();
		// Pieces under 5 cells get shapes 0 to 2, larger ones shapes 3 to 5.
		placeAt(piece, cellCount, cellCount < 5 ? random.nextInt(3) : random.nextInt(3)+3);
	}
	
	// inserts digit at a random position among the first len cells
	private void insertRandom(int[] cells, int len, int digit) {
		if (len==0) {
			cells[0] = digit;
			return;
		}
		// Cells from index up to len-1 shift up one slot, so cells needs room for len+1 entries.
		// For example, [a,b,c] with index 1 and digit d becomes [a,d,b,c].
		int index = random.nextInt(len);
		System.arraycopy(cells, index , cells, index+1, len-index);
		cells[index] = digit;
		
	}
	
	private boolean slideDown(GameContext context) {
		// Both columns move together by 6 per unit of delta, clamped at -stackHeight. With
		// stackHeight 60 and delta 1, the tenth call reaches exactly -60, which is not below it.
		// The eleventh clamps and returns true.
		float y = activeColumn.slideOffset-6.0f*context.getDelta();
		boolean finished;
		if (y < -stackHeight) { // animation stopped
			spareColumn.slideOffset = activeColumn.slideOffset = -stackHeight;
			finished = true;
		} else {
			spareColumn.slideOffset = activeColumn.slideOffset = y;
			finished = false;
		}
		return finished;
	}
	
	private void swapColumns() {
		CellColumn swapColumn =  activeColumn;
		activeColumn = spareColumn;
		spareColumn = swapColumn;
		// The old active column keeps its final offset as the new spare. The new active one is
		// reset to offset 0 at the column origin.
		activeColumn.slideOffset = 0;
		activeColumn.setPosition(columnX,columnY);
		dirty = true; // pending column swapped, activate it
	}
	
	@Override
	public void update(GameContext context) {
		Particle piece;
		int[] digits;
		int cellCount, lessCount, i,j;
		boolean finished;
		switch (state) {
		case 0:
			long now = clock.elapsed();
			// Once the board and spawner are both empty, the next drop is scheduled 400 later. The
			// -1 check keeps a waiting drop from being pushed back each frame.
			if (board.getActiveCount()==0 && spawner.getLiveCount() == 0 && lockTime==-1) {
				lockTime = now;
				dropTime = now+400L;
			} 
			
			if (now > dropTime ) {
				// Parking dropTime and clearing lockTime makes this a single drop per idle period.
				dropTime =  Long.MAX_VALUE;
				lockTime = -1; 
				int mode = controller.getLevel();
				if (mode!=lastMode) {
					lastMode = mode;
					setMode(lastMode);
				}
				// At goal index 5 with fewer than six cells, the piece is exactly the column's
				// current cells.
				if (controller.getIndex() ==  5 && activeColumn.count<6) {
					digits = activeColumn.digits;
					cellCount = activeColumn.count;
					System.arraycopy(digits, 0, tmpCells, 0, cellCount);
					piece = buildPiece(cellCount, tmpCells);
					placeRandomLow(piece);
					spawner.emitBatch(piece);
				}
				else if (pendingCount > 0 && random.nextFloat() < bonusChance) { // spawn bonus piece
					// A bonus piece holds 2 to 4 random fruit types and uses up one pending bonus.
					cellCount = random.nextInt(3)+2;
					for (i=0;i<cellCount;i++) {
						tmpCells[i] = spawner.randomFruitType();
					}
					piece = buildPiece(cellCount, tmpCells);
					placeRandomly(piece);
					spawner.emitBatch(piece);
					pendingCount--;
				} else {
					// Most recipes copy the column's digits and add one or two random cells. Some
					// first move leading digits into random spots.
					switch(lastMode) {
					case 0: spawnSingle();break;
					case 1: spawnSingle();break;
					case 2: spawnSingle(); break;
					case 3:
						digits = activeColumn.digits;
						cellCount = activeColumn.count;
						System.arraycopy(digits, 0, tmpCells, 0, cellCount);
						if (cellCount<4) {
							if (random.nextFloat()<0.8f) {
								fillCells(cellCount, 1);
								cellCount+=1;
							} else {
								fillCells(cellCount, 2);
								cellCount+=2;
							}
						} else {
							fillCells(cellCount, 1);
							cellCount+=1;
						}
						
						piece = buildPiece(cellCount, tmpCells);
						placeRandomLow(piece);
						spawner.emitBatch(piece);
						break;
					case 4:
						digits = activeColumn.digits;
						cellCount = activeColumn.count;
						if (cellCount < 3) {
							System.arraycopy(digits, 0, tmpCells, 0, cellCount);
						} else if (cellCount < 5) {
							// With 3 or 4 cells, the first digit moves to a random spot among the
							// rest. For example, [a,b,c,d] becomes [b,c,d] with a inserted before
							// one of them, then one random cell is added.
							System.arraycopy(digits, 1, tmpCells, 0, cellCount-1);
							insertRandom(tmpCells, cellCount-1, digits[0]);
						} else {
							System.arraycopy(digits, 0, tmpCells, 0, cellCount);
						}
						fillCells(cellCount, 1);
						cellCount+=1;
						piece = buildPiece(cellCount, tmpCells);
						placeRandomLow(piece);
						spawner.emitBatch(piece);
						break;
					case 5:
						digits = activeColumn.digits;
						cellCount = activeColumn.count;
						if (cellCount > 3) {
							// The first two digits are re-inserted one by one at random spots
							// among the rest before one random cell is added.
							lessCount = cellCount-2;
							System.arraycopy(digits, 2, tmpCells, 0, lessCount);
							for(i=0,j=lessCount;i<2;i++,j++) {
								insertRandom(tmpCells, j, digits[i]);
							}
							fillCells(cellCount, 1);
							cellCount += 1;
						}
						else {
							System.arraycopy(digits, 0, tmpCells, 0, cellCount);
							if (random.nextFloat()<0.5f) {// add one
								fillCells(cellCount, 1);
								cellCount += 1;
							} else { // add two
								fillCells(cellCount, 2);
								cellCount += 2;
							}
						}
						piece = buildPiece(cellCount, tmpCells);
						placeRandomLow(piece);
						spawner.emitBatch(piece);
						break;
					case 6:
						digits = activeColumn.digits;
						cellCount = activeColumn.count;
						if (cellCount < 4 ) {
							System.arraycopy(digits, 0, tmpCells, 0, cellCount);
							fillCells(cellCount, 1);
							cellCount +=1;
						} else {
							lessCount = cellCount-2;
							System.arraycopy(digits, 2, tmpCells, 0, lessCount);
							for(i=0,j=lessCount;i<2;i++,j++) {
								insertRandom(tmpCells, j, digits[i]);
							}
							fillCells(cellCount, 1);
							cellCount += 1;
						} 
						
						piece = buildPiece(cellCount, tmpCells);
						placeRandomly(piece);
						spawner.emitBatch(piece);
						
						break;
					case 7:
						spawnPair();
						break;
					case 8: spawnPair(); break;
					case 9:
						digits = activeColumn.digits;
						cellCount = activeColumn.count;
						if (cellCount < 3) {
							System.arraycopy(digits, 0, tmpCells, 0, cellCount);
							if (random.nextFloat()<0.5f) {// add two
								fillCells(cellCount, 2);
								cellCount += 2;
							} else { // add one
								fillCells(cellCount, 1);
								cellCount += 1;
							}
						}
						else if (cellCount >= 5) {
							lessCount = cellCount-2;
							System.arraycopy(digits, 2, tmpCells, 0, lessCount);
							for(i=0,j=lessCount;i<2;i++,j++) {
								insertRandom(tmpCells, j, digits[i]);
							}
							fillCells(cellCount, 1);
							cellCount += 1;
						}
						else {
							System.arraycopy(digits, 0, tmpCells, 0, cellCount);
							fillCells(cellCount, 1);
							cellCount += 1;
						}
						piece = buildPiece(cellCount, tmpCells);
						placeRandomly(piece);
						spawner.emitBatch(piece);
						break;
					}
				}
			
				// Each drop sets dirty, so commitColumn re-evaluates the column this frame.
				dirty = true;
			}
			
			updateLayers(context);
			controller.tryFinish(this);
			commitColumn();
			break;
		case 7:
			updateLayers(context);
			finished = slideDown(context);
			// After the last gauge frame is passed, the scale holds that frame while dropElapsed
			// counts delta. The gauge is done once that count exceeds 40.
			float position = gauge.progress+ context.getDelta()*gauge.interval;
			boolean gaugeDone = false;
			if (position > gauge.length) {
				gauge.scale = gauge.frames[gauge.frames.length-1];
				dropElapsed+=context.getDelta();
				if (dropElapsed>40) {
					gaugeDone = true;
				}
			} else {
				gauge.progress = position;
				gauge.scale = gauge.frames[(int)(position-1)];
			}
			
			// The swap waits for both the slide and the gauge. Setting dropTime to 0 makes state 0
			// drop on its next frame.
			if (finished && gaugeDone) {
				swapColumns();
				lockTime = clock.elapsed();
				dropTime = 0;
				controller.halt();
				state = 0;
			}
			break;
		case 6:
			updateLayers(context);
			finished = slideDown(context);
			// Without a gauge, the swap happens as soon as the slide ends.
			if (finished){
				swapColumns();
				state = 0;
			}
			break;
		case 4:
			// The spawner is not advanced here, so pieces pause while the screen fades.
			timer.tick(context);
			particles.update(context);
			board.update(context);
			effects.update(context);
			hudPanel.advance(context);
			fadeOut(context, 140);
			break;
		default:
		}
	}
	
	private void updateLayers(GameContext context) {
		timer.tick(context);
		particles.update(context);
		spawner.advance(context);
		board.update(context);
		effects.update(context);
		hudPanel.advance(context);
	}
	
	private void spawnSingle() {
		int cellCount;
		Particle piece;
		int[] digits = activeColumn.digits;
		cellCount = activeColumn.count;
		System.arraycopy(digits, 0, tmpCells, 0, cellCount);
		fillCells(cellCount, 1);
		cellCount+=1;
		piece = buildPiece(cellCount, tmpCells);
		int pieceSize = piece.size();
		// Values 6 to 8 map to shapes 3 to 5, each with chance 1/9. Values 0 to 5 halve to shapes
		// 0 to 2, each with chance 2/9.
		int c = random.nextInt(9);
		if (c> 5) {
			placeAt(piece, pieceSize, c-3);
		} else {
			placeAt(piece, pieceSize, c/2);
		}
		spawner.emitBatch(piece);
	}
	
	private void spawnPair() {
		Particle piece;
		int cellCount, j, k;
		int[] digits = activeColumn.digits;
		cellCount = activeColumn.count;
		// With four or more cells, the first two digits are moved to random spots, as in mode 6.
		if (cellCount >= 4) {
			k = cellCount-2;
			System.arraycopy(digits, 2, tmpCells, 0, k);
			for(j=k,k=0;k<2;k++,j++) {
				insertRandom(tmpCells, j, digits[k]);
			}
			fillCells(cellCount, 1);
			cellCount += 1;
		}
		else {
			System.arraycopy(digits, 0, tmpCells, 0, cellCount);
			fillCells(cellCount, 1);
			cellCount += 1;
			// n -> n+1
		}
		piece = buildPiece(cellCount, tmpCells);
		placeRandomly(piece);
		spawner.emitBatch(piece);
	}
	
	public final void setColumn(int[] cells, int count, int offset) {
		// The active column is replaced at once, with no slide, and any pending bonus pieces are
		// cancelled.
		activeColumn.setCells(cells, count, offset);
		dirty = true;
		pendingCount = 0;
		bonusChance = 0.0f;
	}
	
	/**
	 * Parks the column offset by stackHeight with zero slide and starts the gauge. Mode 7 slides
	 * it in, and swaps it in once the slide has ended and the gauge has held its last frame over
	 * 40. Afterwards, bonusCount pieces spawn with chance bonusChance per drop.
	 */
	public final void queueFrozenColumn(int[] cells, int count, int bonusCount, float bonusChance, int offset) {
		spareColumn.setCells(cells, count, offset);
		spareColumn.setPosition(columnX,columnY+stackHeight);
		spareColumn.slideOffset = 0;
		pendingCount = bonusCount;
		this.bonusChance = bonusChance;
		gauge.reset();
		dropElapsed = 0;
		state = 7;
		context.sounds.playEffect(18);
	}
	
	public final void queueColumn(int[] cells, int count, int offset) {
		// Unlike queueFrozenColumn, this keeps the pending bonus pieces and uses state 6, so there
		// is no gauge.
		spareColumn.setCells(cells, count, offset);
		spareColumn.setPosition(columnX,columnY+stackHeight);
		spareColumn.slideOffset = 0;
		state = 6;
	}
	
	public final void beginClear() {
		state = 4;
		context.sounds.playEffect(16);
	}
	
	public final int getGoalIndex()
	{
		return controller.getIndex();
	}
	
	/**
	 * Counts delta after the gauge reaches its last frame in state 7.
	 */
	private float dropElapsed;
	@Override
	public void exit() {
		super.exit();
		dropTime = 0;
		// Setting lockTime to -1 lets state 0 schedule the first drop once the board is idle.
		lockTime = -1;
		controller.reset();
		controller.start(this);
		lastMode = 0;
		setMode(0);
		this.advanceDeadline = 0;
		// Once a surface exists, the scissor box is rescaled with separate x and y ratios of the
		// real viewport.
		if (Screen.isViewportReady()) {
			float scaleX = (float)Screen.viewportWidth / Config.width;
			float scaleY = (float)Screen.viewportHeight / Config.height;
			clipX = Math.round(clipRect[0]*scaleX);
			clipY = Math.round(clipRect[1]*scaleY);
			clipWidth =  Math.round(clipRect[2]*scaleX);
			clipHeight =  Math.round(clipRect[3]*scaleY);
		}
		gauge.reset();
		
	}

	@Override
	public final void release() {
		super.release();
		particles.clearAll();
		effects.releaseAll();
	}
}
