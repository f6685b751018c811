/*
 * Runs a menu scene that loads seven asset images into OpenGL textures and draws them each frame.
 * It draws a background scaled to cover the screen, a second image over it, then a row made of an
 * icon and a label that cycles through four frames over time. The constructor builds one sprite
 * per entry of the shared static atlasRegions. loadTextures must run on the GL thread before draw,
 * because it fills textureIds and sets firstFrame so the next draw restarts the clock. A press
 * ends the scene through the listener.
 */
package com.welveren.thanhlong;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.welveren.InputEvent;
import com.welveren.SpriteSheet;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public final class MenuScreen extends ListenerScene
{
	/**
	 * Indexes are fixed. Entries 0 to 3 are cycled as frames, 4 is drawn under them, and 5 and 6
	 * are drawn first. textureIds and sprites share these indexes.
	 */
	private static SpriteSheet[] atlasRegions;
	private int[] textureIds;
	private com.welveren.Sprite[] sprites;
	private boolean firstFrame;
	private float phase;
	private float rotation;
	
	static
	{
		atlasRegions = new SpriteSheet[] {
			new SpriteSheet("menu/n5cgcmwbd.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
			new SpriteSheet("menu/zcmf0nmwp.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
			new SpriteSheet("menu/kiommryrg.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
			new SpriteSheet("menu/t8d6nn8dc.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
			new SpriteSheet("menu/ydmonhedo.png", 60.666603f, 60.666603f, 85.333244f, 85.333244f),
			new SpriteSheet("apple32/xwn6tjdao4mwjeu.jpg", 480f, 320f, 512f, 512f),
			new SpriteSheet("apple32/deot.png", 252f, 150f, 256f, 256f) };
	}
	
	/**
	 * Decodes an asset through an 8 KB buffer; any exception is printed and null is returned
	 * instead.
	 */
	private static Bitmap loadBitmap(AssetManager assets, String assetName)
	{
		Bitmap bm = null;
		try
		{
			InputStream in = assets.open(assetName);
			BufferedInputStream bin = new BufferedInputStream(in, 8192);
			bm = BitmapFactory.decodeStream(bin);
			in.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return bm;
	}
	
	private long lastNanos;

	public MenuScreen(final GameActivity activity)
	{
		super(activity, 78, activity);
		this.activity = activity;
		this.firstFrame = false;
		this.phase = 0f;
		this.rotation = 0f;
		this.lastNanos = 0L;
		textureIds = new int[atlasRegions.length];
		sprites = new com.welveren.Sprite[atlasRegions.length];
		for(int i = 0, n = atlasRegions.length; i < n; ++i)
		{
			SpriteSheet src = atlasRegions[i];
			sprites[i] = new com.welveren.Sprite(src);
		}
		sprites[6].setPosition(0f, 40f);
		// scale the background to the screen height, but never narrower than the screen
		float width = Config.height / atlasRegions[5].height * atlasRegions[5].width;
		// For example, with Config.height 480 and Config.width 800, width is 480 / 320 * 480 =
		// 720, so it rises to 800 and the height becomes 800 / 480 * 320 ≈ 533, keeping the aspect
		// ratio.
		if(width < Config.width)
			width = Config.width;
		sprites[5].setSize(width, width / atlasRegions[5].width * atlasRegions[5].height);
		sprites[5].updateVertices();
		sprites[5].updateTexCoords();
		{
			// Centres icon, 5-unit gap and label around x = 0; with drawn widths 60 and 227,
			// rowWidth is 292, the icon x is -116 and the label dx is -81.
			final float rowWidth = 5f + (sprites[4].getDrawnWidth() + sprites[0].getDrawnWidth());
			sprites[4].x = -rowWidth / 2f + sprites[4].getDrawnWidth() / 2f;
			float dx = -rowWidth / 2f;
			dx += sprites[4].getDrawnWidth();
			dx += 5f;
			// All four frames share one position, so switching frames never moves the label.
			for(int i = 0; i < 4; ++i)
			{
				com.welveren.Sprite b = sprites[i];
				b.setPosition(dx, 0f);
				b.setAnimOffset(0f, -0.5f);
			}
		}
	}
	
	@Override
	public final void draw(InputEvent event)
	{
		// firstFrame is set by loadTextures, so time spent loading is not counted as elapsed.
		if(firstFrame)
		{
			phase = 0f;
			rotation = 0f;
			lastNanos = System.nanoTime();
			firstFrame = false;
		}
		else
		{
			long nanos = System.nanoTime();
			nanos -= this.lastNanos;
			// Elapsed time is counted in 50 ms ticks: 100 ms gives 2 ticks, adding 0.3 to phase
			// and 30 to rotation, so phase grows by 3 per second.
			phase += 0.15f * (nanos / 5E7f);
			rotation += 15f * (nanos / 5E7f);
			// This leaves lastNanos equal to the time just read.
			lastNanos += nanos;
		}
		// Drawn first so the later sprites appear over them.
		sprites[5].draw(event.gl, this.textureIds[5]);
		sprites[6].draw(event.gl, this.textureIds[6]);
		// The push/pop pair limits the -80 shift to the icon and label.
		event.gl.glPushMatrix();
		{
			event.gl.glTranslatef(0f, -80f, 0f);
			com.welveren.Sprite sprite = sprites[4];
			sprite.draw(event.gl, this.textureIds[4]);
			// Java's % keeps a negative sign, hence the clamp; for example, phase 5.6 rounds to 6
			// and shows frame 2.
			int index = Math.round(phase);
			if(index < 0)
				index = 0;
			index %= 4;
			sprite = sprites[index];
			sprite.draw(event.gl, this.textureIds[index]);
			
		}
		event.gl.glPopMatrix();
		
		InputEvent input = this.activity.input;
		this.activity.getResources();
		// Passes this scene and child to the listener, then stops drawing for this frame.
		if(input.isPressed())
		{
			listener.onSceneChanged(this, child);
			return;
		}
	}
	
	public final void loadTextures(GL10 gl, Resources resources)
	{
		AssetManager assets = resources.getAssets();
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Texture names are generated into textureIds in atlasRegions order, so index i of each
		// array refers to the same image.
		gl.glGenTextures(atlasRegions.length, textureIds, 0);
		for (int i = 0, n = atlasRegions.length; i < n; i++)
		{
			SpriteSheet region = atlasRegions[i];

			Bitmap bitmap = loadBitmap(assets, region.name);

		        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			bitmap.recycle();
		}
		// Reads and clears any pending GL error flag.
		gl.glGetError();
		
		phase = 0f;
		firstFrame = true;
	}
}
