/*
 * Sets up the game on create: builds Models from the assets, the shared context and its parts,
 * registers each layer under its id and shows the splash layer holding the menu. Touches arrive on
 * the UI thread and are queued under a lock. Each GL frame drains that queue, maps every touch
 * into design units and dispatches it, then updates and draws the current layer. Ids posted during
 * the frame are acted on after drawing, where some ids stand for commands rather than layers.
 */
package com.welveren.thanhlong;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.welveren.InputEvent;
import com.welveren.Layer;
import com.welveren.PrefUtil;
import com.welveren.Screen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * starts the game: builds the context, the layers and the GL view, hands touches to the current
 * layer at the next frame and switches layers on the ids posted during a frame.
 */
public class GameActivity extends Activity implements SceneListener, GLSurfaceView.Renderer {
	static final String SOUND_KEY = "sound";
	public InputEvent input;
	private GameContext context;
	private GameScene root;
	private MenuScreen splash;
	private GLSurfaceView view;
	private final HashMap<Integer, Layer> layers = new HashMap<Integer, Layer>();
	/** the mode that the results replay. */
	private Layer lastMode;
	/**
	 * Each entry is action, pointer id, x and y in pixels; filled on the UI thread and drained on
	 * the GL thread.
	 */
	private final ArrayList<float[]> touches = new ArrayList<float[]>();
	/**
	 * Ids from post(), handled in order at the end of onDrawFrame.
	 */
	private final ArrayList<Integer> posts = new ArrayList<Integer>();

	public static void onHit() {
	}

	public static int getTileMode() {
		return 0;
	}

	public static void onTileReset() {
	}

	public GameContext getContext() {
		return context;
	}

	/** the layer shown now. */
	public Layer getLayer() {
		return root.getChild();
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		input = new InputEvent();
		try {
			new Models(getAssets());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		context = new GameContext(this, new TextureAtlas(),
				SoundManager.getInstance(this, PrefUtil.getBoolean(this, SOUND_KEY)));
		context.background = new BackgroundScene(context);
		context.particles = new JuiceSpawner(context);
		context.board = new SpriteManager(context);
		context.effects = new EffectSystem(context);
		context.timer = new Timer(context);
		context.hud = new Hud(context);
		root = new GameScene(this);
		splash = new MenuScreen(this);
		MenuStage menu = new MenuStage(context, this);
		context.stage = new PlayScreen(context);
		Layer[] all = { splash, menu, new MainMenu(context), context.stage, new PlayScene(context),
				new HintScene(context), new BonusScreen(context) };
		for (Layer layer : all) {
			layers.put(layer.id, layer);
		}
		// Registered under key 82, whatever id the layer itself holds.
		layers.put(82, new RunnerLevel(context));
		splash.setChild(menu);
		root.setChild(splash);
		view = new GLSurfaceView(this);
		view.setRenderer(this);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Locked because onDrawFrame copies and clears this list on the GL thread.
				synchronized (touches) {
					touches.add(new float[] { e.getActionMasked(), e.getPointerId(e.getActionIndex()), e.getX(), e.getY() });
				}
				return true;
			}
		});
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		context.sounds.start();
		context.lastFrame = -1;
		view.onResume();
	}

	@Override
	protected void onPause() {
		// The GL view pauses first, so no frame runs while the sounds stop and the layer pauses.
		view.onPause();
		context.sounds.stop();
		root.getChild().pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SoundManager.stopThread();
		super.onDestroy();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_BLEND);
		// A source factor of GL_ONE expects colours already multiplied by alpha, which matches
		// Renderable setting all four colour parts to alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		try {
			context.sheets.load(gl, getAssets(), input);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Models.library.setTexture(input.textures.get(Models.TEXTURE));
		splash.loadTextures(gl, getResources());
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Screen.viewportWidth = width;
		Screen.viewportHeight = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The projection spans the design size centred on the origin whatever the pixel size, so
		// every draw works in design units.
		gl.glOrthof(-Config.width / 2f, Config.width / 2f, -Config.height / 2f, Config.height / 2f, -100000, 100000);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		input.gl = gl;
		context.nextFrame();
		ArrayList<float[]> pending;
		synchronized (touches) {
			// Copying and clearing under the lock keeps the UI thread from waiting while the
			// touches are handled.
			pending = new ArrayList<float[]>(touches);
			touches.clear();
		}
		for (float[] t : pending) {
			// Until onSurfaceChanged has run, the size is 0 and the mapping would divide by it, so
			// the rest of this frame's touches are dropped.
			if (!Screen.isViewportReady()) {
				break;
			}
			input.action = (int) t[0];
			input.pointer = (int) t[1];
			// On a 960x640 view, touch (480, 160) maps to x = 480*480/960 - 240 = 0 and y = 160 -
			// 160*320/640 = 80.
			input.x = t[2] * Config.width / Screen.viewportWidth - Config.width / 2f;
			input.y = Config.height / 2f - t[3] * Config.height / Screen.viewportHeight;
			if (input.action == MotionEvent.ACTION_DOWN) {
				input.pressed = true;
			}
			root.dispatchEvent(input);
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		Layer current = root.getChild();
		// The layer current at this point is updated and drawn; switches from posts wait until
		// after drawing.
		current.update(context);
		current.draw(input);
		// The size is read on every pass, so ids posted while a switch runs are handled in this
		// frame too.
		for (int i = 0; i < posts.size(); i++) {
			show(posts.get(i));
		}
		posts.clear();
	}

	/** an id posted by a layer; it takes effect at the end of the frame. */
	void post(int id) {
		posts.add(id);
	}

	private void show(int id) {
		Layer current = root.getChild();
		Layer next = layers.get(id);
		// 17 and 66 show layer 85, 18 closes the activity, 19 and 67 toggle sound and re-show the
		// current layer, 65 and 68 return to the mode saved by 84, and 84 saves the current layer
		// and then shows layer 84. An id with no layer changes nothing.
		switch (id) {
		case 17:
		case 66:
			next = layers.get(85);
			break;
		case 18:
			// finish is passed to the UI thread, since this code runs on the GL thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
			return;
		case 19:
		case 67:
			boolean on = !PrefUtil.getBoolean(this, SOUND_KEY);
			PrefUtil.putBoolean(this, SOUND_KEY, on);
			context.sounds.stop();
			context.sounds = SoundManager.getInstance(this, on);
			context.sounds.start();
			// The switch still releases, re-arms and re-enters the current layer.
			next = current;
			break;
		case 65:
		case 68:
			// lastMode is null until 84 has been posted, and then nothing changes.
			next = lastMode;
			break;
		case 84:
			lastMode = current;
			break;
		}
		if (next != null) {
			onSceneChanged(current, next);
		}
	}

	@Override
	public void onSceneChanged(Layer previous, Layer next) {
		// The outgoing layer is released before the incoming one is re-armed and entered, and the
		// root points at it only after that.
		previous.release();
		next.exit();
		next.enter();
		root.setChild(next);
	}
}
