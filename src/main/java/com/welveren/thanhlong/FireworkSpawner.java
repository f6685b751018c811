/*
 * Turns spawn requests into aimed launches that wait on a delay. Spawn methods take recycled or
 * new sprites through obtainParticle into the activeParticles staging list. A spread or arc helper
 * then sets each sprite's start point, velocity, gravity and delay, and moveIntoLive (or the final
 * loop of spawnBurst) hands the sprites to liveParticles. advance counts each live delay down,
 * passes due sprites to board.spawnFromEvent and recycles them into freeParticles. Aiming depends
 * on the peak windows and ranges from setBounds, which the constructor runs once; the public arc
 * methods only aim a caller's list, and emitBatch makes it live.
 */
package com.welveren.thanhlong;

import com.welveren.Particle;
import com.welveren.Scene;

import java.util.Iterator;
import java.util.Random;

/**
 * Spawns and updates firework particles.
 */
public final class FireworkSpawner extends Scene
{
    // --- Manager/context ---
    protected SpriteManager board = null;

    // --- Launch geometry ---
    protected PointData[] peaks = null;    // bottom launch points
    protected PointData[] anchors = null;  // side launch points

    // --- Particle pools ---
    protected Particle activeParticles = null;
    /**
     * Sprites waiting for their delay to run out. advance, clearLive and every add to this list
     * hold its monitor while touching it.
     */
    protected Particle liveParticles = null;
    /**
     * Recycled sprites: advance appends each fired or disabled sprite, and obtainParticle takes
     * from the end, so the most recently recycled sprite is reused first.
     */
    protected Particle freeParticles = null;

    // --- Physics ---
    protected float gravity = -0.85F;
    /**
     * In this class only the constructor reads it, folding it into launchY, so changing it later
     * moves no launch point.
     */
    protected float launchOffsetY = -60.0F;

    // --- State ---
    protected Random random = new Random();

    // --- Range (bounds) ---
    public float minX = 0.0F, maxX = 0.0F;
    /**
     * Screen edges in coordinates centred on 0, taken from Config.height: an 800-high screen gives
     * bottomY -400 and topY 400.
     */
    public float topY = 0.0F, bottomY = 0.0F;
    /**
     * setBounds sets these to the leftmost windowMinX and the rightmost windowMaxX over all peaks.
     * The spread helpers draw target x inside this range and bounce off its ends.
     */
    public float rangeMinX = 0.0F, rangeMaxX = 0.0F;
    /**
     * The side anchors' shared window, minus and plus sideHalfWidth as passed to setBounds.
     */
    public float sideMinX = 0.0F, sideMaxX = 0.0F;
    /**
     * The height band that spread helpers draw each target y from, copied from setBounds' bandMinY
     * and bandMaxY.
     */
    public float targetMaxY = 0.0F, targetSpanY = 0.0F;
    public float rangeSpanX = 0.0F, sideSpanX = 0.0F;
    public float targetMinY = 0.0F;

    // height every bottom launch starts from, fixed at construction
    private float launchY;

    /**
     * Computes a launch from (startX, startY) whose vertical speed falls to zero exactly at (endX,
     * endY) under the current gravity, and returns that rise time. fanOutArc, curveSplit and
     * curveWave use the returned time to set launch delays.
     */
    private float initArc(SpriteState s, float startX, float startY, float endX, float endY)
    {
        // From v² = 2gh, the launch speed is sqrt(2 × rise × |gravity|). Math.abs makes a target
        // below the start behave like one the same distance above. With a rise of 840 and gravity
        // -0.8, f is 1344 and h is about 36.7.
        float f = Math.abs(2.0F * (endY - startY) * -gravity);
        float h = android.util.FloatMath.sqrt(f);
        // Time for gravity to cancel h: 36.7 / 0.8 is about 45.8, so a horizontal offset of 100
        // gives velocityX of about 2.18.
        float t = Math.abs(h / -gravity);
        // At gravity -0.8 any rise under 0.4 gives t below 1. Raising t to 1 keeps velocityX
        // finite when the rise is zero.
        if (t < 1.0F)
            t = 1.0F;
        s.velocityX  = (endX - startX) / t;
        s.velocityY  = h;
        // startX and startY hold the launch position and gravity holds the gravity in force now, so
        // later setGravity calls do not bend arcs already computed.
        s.startX     = startX;
        s.startY     = startY;
        s.gravity    = gravity;
        return t;
    }

    /**
     * Aims s at (endX, endY) from the peak at peakIdx and records that index in peakIndex; -1
     * disables s instead.
     */
    private void aimAtPeak(int peakIdx, SpriteState s, float endX, float endY)
    {
        if(peakIdx == -1)
        {
            s.enabled = false;
            return;
        }
        s.peakIndex = peakIdx;
        PointData peak = peaks[peakIdx];
        float f = Math.abs(2.0F * (endY - peak.originY) * -gravity);
        float h = android.util.FloatMath.sqrt(f);
        float t = Math.abs(h / -gravity);
        // Only an exact zero time is replaced here, which is enough to keep the division below
        // defined.
        if(t == 0.0F)
            t = 1.0F;
        s.velocityX  = (endX - peak.originX) / t;
        s.velocityY  = h;
        s.startX     = peak.originX;
        s.startY     = peak.originY;
        s.gravity    = gravity;
    }

    /**
     * Nudges spinAxis by a random amount per axis, flips one axis and rescales to unit length. It
     * builds on whatever spinAxis already held.
     */
    private void randomizeDirection(SpriteState s)
    {
        // nextFloat lies in [0, 1), so each component can only grow here; the sign flip further
        // down is the only place a sign changes.
        s.spinAxis[0] += random.nextFloat();
        s.spinAxis[1] += random.nextFloat();
        s.spinAxis[2] += random.nextFloat();
        double d = Math.sqrt(Math.pow(s.spinAxis[0], 2D) + Math.pow(s.spinAxis[1], 2D) + Math.pow(s.spinAxis[2], 2D));
        // A near-zero vector has no direction to normalise. A random unit axis replaces it, and
        // setting d to 1 makes the division below leave it unchanged.
        if(d < 0.001D)
        {
            int axis = random.nextInt(3);
            s.spinAxis[axis] = 1.0F;
            for(int i = 0; i < 3; i++)
                if(i != axis)
                    s.spinAxis[i] = 0.0F;

            d = 1.0D;
        }
        // Negating one component keeps the length, so dividing by d afterwards still gives unit
        // length. Example: (0.3, 0.4, 0) has d 0.5, and flipping axis 1 then dividing yields (0.6,
        // -0.8, 0).
        int j = random.nextInt(3);
        s.spinAxis[j] = -s.spinAxis[j];
        s.spinAxis[0] = (float)(s.spinAxis[0] / d);
        s.spinAxis[1] = (float)(s.spinAxis[1] / d);
        s.spinAxis[2] = (float)(s.spinAxis[2] / d);
    }

    /**
     * Picks among the peaks whose x window [windowMinX, windowMaxX] contains endX. Each later match
     * replaces the current pick with probability one half, so with three matches the picks come
     * out 1/4, 1/4 and 1/2. No match disables s.
     */
    private void aimAtRandomPeak(SpriteState s, float endX, float endY)
    {
        int peakIdx = -1;
        int i = 0;
        for(int j = peaks.length; i < j; i++)
        {
            // Both window ends are inclusive. A target outside every peak's window leaves peakIdx
            // at -1.
            if(endX <= peaks[i].windowMaxX && endX >= peaks[i].windowMinX)
                if(peakIdx == -1)
                {
                    peakIdx = i;
                } else
                {
                    if(random.nextFloat() > 0.5F)
                        peakIdx = i;
                }
        }

        if(peakIdx == -1)
        {
            s.enabled = false;
            return;
        }
        s.peakIndex = peakIdx;
        PointData peak = peaks[peakIdx];
        // gravity is used directly here, where aimAtPeak uses -gravity. Math.abs on both f and t
        // makes the speed and time the same either way.
        float f = Math.abs(2.0F * (endY - peak.originY) * gravity);
        float h = android.util.FloatMath.sqrt(f);
        float t = Math.abs(h / gravity);
        if(t == 0.0F)
            t = 1.0F;
        s.velocityX  = (endX - peak.originX) / t;
        s.velocityY  = h;
        s.startX     = peak.originX;
        s.startY     = peak.originY;
        s.gravity    = gravity;
    }

    /**
     * Copies only the trajectory. delay, peakIndex and enabled stay as they are, so callers
     * set each copy's delay themselves.
     */
    private static void copyTrajectory(SpriteState src, SpriteState dst)
    {
        // The copy gets the same start point and velocity as src, so it flies the same path and
        // differs only by the delay its caller gives it.
        dst.velocityX  = src.velocityX;
        dst.velocityY  = src.velocityY;
        dst.startX     = 0.0F + src.startX;
        dst.startY     = src.startY;
        dst.gravity    = src.gravity;
    }

    /**
     * Rise time from launchY up to targetY with no horizontal part, floored at 1 like initArc.
     * curveSplit and curveWave pass the top of their height band, so when the band lies above
     * launchY no sprite's own rise time exceeds it.
     */
    private float apexTime(float targetY)
    {
        float f = Math.abs(2.0F * (targetY - launchY) * -gravity);
        float h = android.util.FloatMath.sqrt(f);
        float t = Math.abs(h / -gravity);
        if (t < 1.0F)
            t = 1.0F;
        return t;
    }
    /**
     * Gives each sprite a random direction, hands it to the live list and empties batch. Each add
     * takes the liveParticles monitor that advance iterates under.
     */
    private void moveIntoLive(Particle batch)
    {
        // n is read once, and batch is cleared only after the loop, so every sprite stays in batch
        // until all of them are live.
        int n = batch.size();
        for(int i = 0; i < n; i++)
        {
            SpriteState s = (SpriteState)batch.get(i);
            randomizeDirection(s);
            // The monitor is taken for each add rather than for the whole loop. advance can
            // therefore run between adds and start counting down early sprites before the later
            // ones arrive.
            synchronized(liveParticles)
            {
                liveParticles.add(s);
            }
        }
        // Clearing lets batch, usually activeParticles, be refilled by the next spawn call; the
        // sprites now belong to liveParticles.
        batch.clear();
    }

    /**
     * Among the peaks whose window holds endX, picks the one whose originX lies farthest from
     * endX, which gives the widest sideways arc. Because the comparison is strict, ties keep the
     * lower index.
     */
    private void aimAtFarthestPeak(SpriteState s, float endX, float endY)
    {
        // bestDist starts at 0 and the test is strict, so a peak whose originX equals endX is
        // never picked. If it is the only match, s is disabled.
        float bestDist = 0.0F;
        int peakIdx = -1;
        int i = 0;
        for(int j = peaks.length; i < j; i++)
        {
            if(endX > peaks[i].windowMaxX || endX < peaks[i].windowMinX)
                continue;
            float d = Math.abs(endX - peaks[i].originX);
            if(d > bestDist)
            {
                bestDist = d;
                peakIdx = i;
            }
        }

        if(peakIdx == -1)
        {
            s.enabled = false;
            return;
        }
        s.peakIndex = peakIdx;
        PointData peak = peaks[peakIdx];
        float f = Math.abs(2.0F * (endY - peak.originY) * gravity);
        float h = android.util.FloatMath.sqrt(f);
        float t = Math.abs(h / gravity);
        if(t == 0.0F)
            t = 1.0F;
        s.velocityX = (endX - peak.originX) / t;
        s.velocityY = h;
        s.startX    = peak.originX;
        s.startY    = peak.originY;
        s.gravity   = gravity;
    }

    /**
     * Walks a target x across the range in steps of dx, one sprite per step, bouncing off
     * rangeMinX and rangeMaxX. The start direction is random and launch delays run 0, 7, 14 and so
     * on. A jittered target that falls outside every peak window disables that sprite.
     */
    private void spreadWave(Particle particles, int start, int count, float dx)
    {
        float targetX = rangeMinX + random.nextFloat() * rangeSpanX;
        float step = dx;
        if(!(random.nextFloat() < 0.5F))
            step = -dx;
        float delayOffset = 0.0F;
        for(int i = 0; i < count; i++)
        {
            SpriteState s = (SpriteState)particles.get(start + i);
            // The bounce is tested before moving. With range -200..200, targetX 150 and step 100,
            // the move to 250 would pass rangeMaxX, so the step flips and targetX becomes 50. A
            // step wider than the whole range can still leave it.
            if(step > 0.0F)
            {
                if(targetX + step > rangeMaxX)
                    step = -step;
            } else
            if(targetX + step < rangeMinX)
                step = -step;
            targetX += step;
            // A fresh height is drawn for each sprite from the band stored by setBounds.
            float targetY = targetMinY + random.nextFloat() * targetSpanY;
            // The offsets 60*(r-1) and 15*(r-1) lie in [-60, 0) and [-15, 0), so jitter only moves
            // targets left and down.
            if(random.nextFloat() < 0.7F)
                aimAtRandomPeak(s, targetX + 60F * (random.nextFloat() - 1.0F), targetY + 15F * (random.nextFloat() - 1.0F));
            else
                aimAtFarthestPeak(s, targetX + 60F * (random.nextFloat() - 1.0F), targetY + 15F * (random.nextFloat() - 1.0F));
            // Each sprite launches once advance has counted its delay down to 0.
            s.delay = delayOffset;
            delayOffset += 7F;
        }
    }

    /**
     * The first sprite picks a peak. Every other sprite is aimed from that same peak, read from
     * peakIndex, near the same target, launching delayGap apart.
     */
    private void spreadPair(Particle particles, int start, int count, float delayGap)
    {
        // All sprites share one base target; followers jitter it by [-15, 0) in x and [-20, 0) in
        // y.
        float baseX = rangeMinX + random.nextFloat() * rangeSpanX;
        float baseY = targetMinY + random.nextFloat() * targetSpanY;
        SpriteState s = (SpriteState)particles.get(start);
        if(random.nextFloat() < 0.25F)
            aimAtRandomPeak(s, baseX, baseY);
        else
            aimAtFarthestPeak(s, baseX, baseY);
        s.delay = 0.0F;
        float delayOffset = delayGap;
        for(int i = 1; i < count; i++)
        {
            SpriteState sn = (SpriteState)particles.get(start + i);
            // Reusing s.peakIndex makes every follower launch from the leader's peak. aimAtPeak
            // checks no window, so this holds even when the jittered target lies outside that
            // peak's window.
            aimAtPeak(s.peakIndex, sn, baseX + 15F * (random.nextFloat() - 1.0F), baseY + 20F * (random.nextFloat() - 1.0F));
            sn.delay = delayOffset;
            delayOffset += delayGap;
        }
    }

    /**
     * Reuses a sprite from the free list when one exists, resetting its enabled flag, tile flag,
     * speed and delay. spinAxis and peakIndex keep their previous values.
     */
    private SpriteState obtainParticle()
    {
        // Sprites on the free list were disabled by advance before recycling. enabled must be set
        // back to true, or the next advance would recycle them at once without firing.
        int freeCount = freeParticles.size();
        SpriteState s = null;
        if(freeCount > 0)
        {
            s = (SpriteState)freeParticles.removeLast();
            s.enabled  = true;
            s.isTile   = false;
            s.speed    = 0.0F;
            s.delay = 0.0F;
        }
        // out of spare particles, allocate a fresh one instead of pooling
        if (s == null)
            s = new SpriteState();
        return s;
    }

    /**
     * Unlike spreadWave, the walk always starts in the direction of dx's sign, and the jitter is
     * [-60, 0) in x and [-40, 0) in height. Delays are random in [0, 4.5), so these sprites launch
     * close together in no fixed order.
     */
    private void spreadRandom(Particle particles, int start, int count, float dx)
    {
        float targetX = rangeMinX + random.nextFloat() * rangeSpanX;
        for(int i = 0; i < count; i++)
        {
            SpriteState s = (SpriteState)particles.get(start + i);
            if(dx > 0.0F)
            {
                if(targetX + dx > rangeMaxX)
                    dx = -dx;
            } else
            if(targetX + dx < rangeMinX)
                dx = -dx;
            targetX += dx;
            float targetY = targetMinY + random.nextFloat() * targetSpanY;
            if(random.nextFloat() < 0.5F)
                aimAtRandomPeak(s, targetX + 60F * (random.nextFloat() - 1.0F), targetY + 40F * (random.nextFloat() - 1.0F));
            else
                aimAtFarthestPeak(s, targetX + 60F * (random.nextFloat() - 1.0F), targetY + 40F * (random.nextFloat() - 1.0F));
            s.delay = 4.5F * random.nextFloat();
        }
    }

    public FireworkSpawner(GameContext context)
    {
        super(context);
        this.context = context;
        board   = context.board;
        // This replaces the -0.85 field value before any window or arc is computed, so -0.8 is in
        // force until setGravity is called.
        gravity    = -0.8F;
        launchOffsetY = -60.0F;
        bottomY    = -Config.height / 2;

        topY    = Config.height / 2;
        // launchOffsetY is -60, so bottom launches start 60 below the screen bottom. An 800-high
        // screen gives bottomY -400 and launchY -460.
        launchY = bottomY + launchOffsetY;

        // launch-point table
        peaks = (new PointData[] {
                new PointData(this, -150F, launchY),
                new PointData(this, -50F,  launchY),
                new PointData(this, 50F,   launchY),
                new PointData(this, 150F,  launchY)
        });

        // side launch points, just outside the screen edges
        float rim = -0.4F * Config.height;
        // The side anchors sit 60 beyond each screen edge, at 40% of the height below centre; an
        // 800-high screen puts them at y -320.
        float halfW = Config.width / 2 + 60;
        anchors = (new PointData[] {
                new PointData(this, -halfW,  rim),
                new PointData(this,  halfW,  rim)
        });

        // active bounds, 40 inside the screen edges
        maxX = Config.width / 2 - 40;
        // setBounds clamps each peak's window to minX and maxX, so both must be set before it
        // runs. A 480-wide screen gives -200 and 200. Config is read only here, so a later change
        // of screen size moves neither peaks nor bounds.
        minX = -maxX;

        // spawn range: launch points + 200 side margin, target heights topY-150..topY-20, side
        // window half-width 0.25 width
        setBounds(-0.8F, topY - 150F, topY - 20F, 200F, 0.25F * Config.width);
        liveParticles  = new Particle(64);
        freeParticles   = new Particle(64);
        activeParticles  = new Particle(32);
    }

    /**
     * Returns the gap between neighbouring launches for the fan and curve patterns. Above 4
     * sprites, the width less 60 is split into count - 1 gaps and shrunk by up to 20%: width 480
     * and count 5 give 105, scaled to 84..105. Three or four sprites get a third of the width less
     * 80, shrunk by up to 40%. Fewer get 90..190.
     */
    private float shellSpacing(int count)
    {
        if(count > 4)
            return (Config.width - 60) / (count - 1.0F) * (1.0F - 0.2F * random.nextFloat());
        if(count > 2)
            return 0.33F * (Config.width - 80) * (1.0F - 0.4F * random.nextFloat());
        else
            return 90F + 100F * random.nextFloat();
    }

    /**
     * Fills activeParticles and returns that same list, not a copy; it stays filled until
     * moveIntoLive clears it. Config.fruitTypes needs at least 10 entries.
     */
    public final Particle spawnSparks(int count)
    {
        // Only the type is set here. Start point, velocity and delay stay as obtainParticle
        // returned them.
        for(int i = 0; i < count; i++)
        {
            SpriteState s = obtainParticle();
            int fruitIdx = random.nextInt(10);
            s.type = Config.fruitTypes[fruitIdx];
            s.isTile = false;
            activeParticles.add(s);
        }
        return activeParticles;
    }

    /**
     * Every live sprite is marked disabled but not removed. The next advance then moves each one
     * to freeParticles without passing it to board.spawnFromEvent.
     */
    public final void clearLive()
    {
        synchronized(liveParticles)
        {
            for(Iterator<SpriteState> it = liveParticles.iterator(); it.hasNext();)
            {
                SpriteState s = it.next();
                s.enabled = false;
            }
        }
    }

    /**
     * Only arcs computed afterwards use the new value. Existing sprites keep theirs in SpriteState.gravity, and
     * setBounds windows are not recomputed.
     */
    public final void setGravity(float g)
    {
        gravity = g;
    }

    /**
     * Computes each peak's accepted target x window and the shared spawn ranges. spread widens the
     * window around originX before it is clamped to [minX, maxX]. bandMinY and bandMaxY are the
     * low and high edges of the target height band, and sideHalfWidth is the half-width of the side
     * anchors' window.
     */
    public final void setBounds(float g, float bandMinY, float bandMaxY, float spread, float sideHalfWidth)
    {
        int peakCount = peaks.length;
        // lowestX and highestX start at the opposite screen edges, so the first peak's window
        // replaces both.
        float lowestX = Config.width / 2;
        float highestX = -lowestX;
        for(int i = 0; i < peakCount; i++)
        {
            PointData p = peaks[i];
            // Example with a 480-wide screen: the peak at -150 with spread 200 gives lo -350,
            // clamped to -200, and hi 50.
            float lo = p.originX - spread;
            float hi = p.originX + spread;
            if(lo < minX)
                lo = minX;
            if(hi > maxX)
                hi = maxX;
            // h is the rise time from the peak to bandMaxY, and totalT adds the fall time from
            // bandMaxY back to bottomY. The window shrinks by h/totalT. With launchY -460, bandMaxY
            // 380, bottomY -400 and g -0.8, h is about 45.8 and the fall about 44.2, so the factor
            // is about 0.51.
            float h = Math.abs(android.util.FloatMath.sqrt(
                    Math.abs(2.0F * (bandMaxY - p.originY) * g)) / g);
            float totalT = h + Math.abs(android.util.FloatMath.sqrt(
                    Math.abs(2.0F * (bandMaxY - bottomY) * g)) / g);
            // Scaling toward originX by h/totalT, about 0.51, turns those bounds into a window of
            // roughly -175.5 to -48. The scaling uses the g argument, not the gravity field.
            p.windowMinX = p.originX + (lo - p.originX) / totalT * h;
            p.windowMaxX = p.originX + (hi - p.originX) / totalT * h;
            p.bandMinY = bandMinY;
            p.bandMaxY = bandMaxY;
            if(p.windowMinX < lowestX)
                lowestX = p.windowMinX;
            if(p.windowMaxX > highestX)
                highestX = p.windowMaxX;
        }

        // Side anchors get a fixed window centred on 0, not one derived from their positions.
        for(int i = 0; i < anchors.length; i++)
        {
            PointData anchor = anchors[i];
            anchor.windowMinX = -sideHalfWidth;
            anchor.windowMaxX = sideHalfWidth;
            anchor.bandMinY = bandMinY;
            anchor.bandMaxY = bandMaxY;
        }

        rangeMinX  = lowestX;
        rangeMaxX  = highestX;
        // Spawn patterns draw endY from [targetMinY, targetMaxY].
        targetMaxY = bandMaxY;
        targetMinY = bandMinY;
        // Spans are cached so that the spread helpers can draw x as rangeMinX + nextFloat ×
        // rangeSpanX.
        rangeSpanX = rangeMaxX - rangeMinX;
        targetSpanY = targetMaxY - targetMinY;
        sideMinX   = -sideHalfWidth;
        sideMaxX   = sideHalfWidth;
        sideSpanX  = sideMaxX - sideMinX;
    }

    /**
     * Moves an already aimed list into liveParticles through moveIntoLive, which also gives each
     * sprite a random spinAxis and empties the list.
     */
    public final void emitBatch(Particle particles)
    {
        moveIntoLive(particles);
    }

    /**
     * Launches count sprites from launchY in a zigzag across width. Each apexes at centerX + curX,
     * between 70% and 95% of heightRange above minY, and launches follow 6 apart. particles must
     * hold at least count sprites.
     */
    public final void fireShell(Particle particles, int count, float centerX, float minY, float width, float heightRange)
    {
        float sep; // horizontal spacing between launches
        if(count > 4)
            sep = 70F + 50F * random.nextFloat();
        else
        if(count > 2)
            sep = 80F + 70F * random.nextFloat();
        else
            sep = 90F + 100F * random.nextFloat();
        boolean left = random.nextFloat() < 0.5F;
        if(left)
            sep = -sep;
        random.nextFloat();
        // When left is true, sep was negated above, so chunkDx always ends up as the positive
        // spacing. Every launch then starts that far right of its apex, while the sign of sep sets
        // the walk direction.
        float chunkDx = left ? -sep : sep;
        // curX is kept within [80, width - 80].
        width -= 80F;
        // Maps a draw in [0, 1.5) onto [0, 1). Draws above 1.25 become 0.75..1, draws in
        // 0.25..1.25 are halved into 0.25..0.75, and lower draws stay as they are, so two thirds
        // of draws land in the middle half.
        float widthPct = 1.5F * random.nextFloat();
        if(widthPct > 1.25F)
            widthPct -= 0.5F;
        else
        if(widthPct > 0.25F)
            widthPct = 0.5F * widthPct + 0.125F;
        // width now holds the original width less 80, so curX starts in [80, original width - 80).
        float curX = 80F + widthPct * (width - 80F);
        float stagger = 0.0F;
        for(int i = 0; i < count; i++)
        {
            SpriteState s = (SpriteState)particles.get(i + 0);
            float apexY = minY + (0.7F + 0.25F * random.nextFloat()) * heightRange;
            initArc(s, centerX + curX + chunkDx, launchY, centerX + curX, apexY);
            curX += sep;
            // An overshoot reflects back and turns the walk. On the left, curX 60 becomes 100. On
            // the right, with width 320 after the subtraction, curX 300 and sep 50 give 350, which
            // reflects to 290 with sep -50.
            if(curX < 80F)
            {
                curX = 160F - curX;
                sep  = -sep;
            } else
            if(curX > width)
            {
                curX = 2.0F * width - curX;
                sep  = -sep;
            }
            s.delay = stagger;
            stagger += 6F;
        }

    }

    /**
     * Aims one sprite per target x, advancing 50..80 each time and wrapping past rangeMaxX back to
     * rangeMinX plus the overflow. Delays grow by random amounts up to delayGap.
     */
    public final void spreadCascade(Particle particles, int start, int count, float delayGap)
    {
        // walk the target to the right, wrapping around inside the range
        float targetX = random.nextFloat() * rangeSpanX + rangeMinX;
        float delayOffset = 0.0F;
        for(int i = 0; i < count; i++)
        {
            SpriteState s = (SpriteState)particles.get(start + i);
            float targetY = targetMinY + random.nextFloat() * targetSpanY;
            aimAtRandomPeak(s, targetX, targetY);
            s.delay = delayOffset;
            // Steps of 50..80 always move right; only the wrap below brings the target back.
            targetX += 50F + 30F * random.nextFloat();
            // Wraps by the overflow: in range -200..200, 190 + 60 gives 250, which becomes -150.
            if(targetX > rangeMaxX)
                targetX = (targetX - rangeMaxX) + rangeMinX;
            // Each delay grows by a random amount in [0, delayGap), so neighbouring sprites can
            // launch almost together.
            delayOffset += random.nextFloat() * delayGap;
        }
    }

    /**
     * Like spreadWave, but always through aimAtRandomPeak and with a fixed delay step of delayGap.
     */
    public final void spreadStream(Particle particles, int start, int count, float delayGap, float dx)
    {
        float targetX = rangeMinX + random.nextFloat() * rangeSpanX;
        float step = dx;
        if(!(random.nextFloat() < 0.5F))
            step = -dx;
        float delayOffset = 0.0F;
        for(int i = 0; i < count; i++)
        {
            SpriteState s = (SpriteState)particles.get(start + i);
            if(step > 0.0F)
            {
                if(targetX + step > rangeMaxX)
                    step = -step;
            } else
            if(targetX + step < rangeMinX)
                step = -step;
            targetX += step;
            float targetY = targetMinY + random.nextFloat() * targetSpanY;
            aimAtRandomPeak(s, targetX + 60F * (random.nextFloat() - 1.0F), targetY + 15F * (random.nextFloat() - 1.0F));
            s.delay = delayOffset;
            delayOffset += delayGap;
        }
    }

    /**
     * Runs one tick. Each live sprite is recycled if disabled, fired if its delay has reached 0,
     * or has its delay reduced by the frame delta. A sprite whose delay crosses 0 during this tick
     * fires on the next call, not this one.
     */
    public final void advance(GameContext context)
    {
        boolean burst = false;
        synchronized(liveParticles)
        {
            float dt = context.getDelta();
            for(Iterator<SpriteState> it = liveParticles.iterator(); it.hasNext();)
            {
                SpriteState s = it.next();
                if(!s.enabled)
                {
                    it.remove();
                    freeParticles.add(s);
                } else
                if(s.delay <= 0.0F)
                {
                    // burst makes the effect play once per call, however many sprites fire.
                    burst = true;
                    board.spawnFromEvent(s);
                    s.enabled = false;
                    it.remove();
                    freeParticles.add(s);
                } else
                {
                    s.delay -= dt;
                }
            }

        }
        // The sound plays after the monitor is released, so adds to the live list are not held up
        // by it.
        if(burst)
            this.context.sounds.playEffect(11);
    }

    /**
     * Returns the live list itself; advance and clearLive iterate it under its monitor.
     */
    public final Particle getLive()
    {
        return liveParticles;
    }

    /**
     * Same as spawnSparks but without setting types. The returned list is the staging list and
     * stays filled until moveIntoLive or spawnBurst clears it.
     */
    public final Particle obtainBatch(int count)
    {
        for(int i = 0; i < count; i++)
        {
            SpriteState s = obtainParticle();
            s.isTile = false;
            activeParticles.add(s);
        }

        return activeParticles;
    }

    /**
     * The size is read without taking the liveParticles monitor.
     */
    public final int getLiveCount()
    {
        return liveParticles.size();
    }

    /**
     * Builds count sprites with type 10 and direction (0, 0, ±1), plus count/2 extras in random
     * primary types at random positions, then spreads them in one or two groups. For count 6 that
     * is 9 sprites: the first group is 0..3 and the second is 4..8, launching 8 later.
     */
    public final void spawnBurst(int count)
    {
        int extraCount = count / 2; // extra particles inserted at random positions
        int total = count + extraCount;
        int tileCount = count;
        while (tileCount > 0)
        {
            SpriteState s = obtainParticle();
            s.type = 10;
            s.isTile = true;
            activeParticles.add(s);
            s.spinAxis[0] = 0.0F;
            s.spinAxis[1] = 0.0F;
            s.spinAxis[2] = random.nextFloat() > 0.5F ? 1 : -1;
            tileCount--;
        }
        while (extraCount > 0)
        {
            SpriteState s = obtainParticle();
            s.type = FruitGroups.primary[random.nextInt(FruitGroups.primary.length)];
            s.isTile = false;
            // nextInt(size) never yields size, so extras are never appended last. The first loop
            // has already filled the list whenever extraCount is above 0.
            int idx = random.nextInt(activeParticles.size());
            // Only the extras get a random direction. Tiles keep (0, 0, ±1) because spawnBurst
            // adds to liveParticles directly instead of going through moveIntoLive.
            randomizeDirection(s);
            activeParticles.insert(idx, s);
            extraCount--;
        }
        int k = 0;
        int half;
        // With more than 5 sprites, half of them get one pattern and the rest another. Otherwise
        // half stays 0 and the second pattern covers every sprite.
        if(total > 5)
        {
            half = total / 2;
            switch(random.nextInt(3))
            {
                case 0:
                    spreadWave(activeParticles, 0, half, 100F);//0-half
                    break;
                case 1:
                    spreadPair(activeParticles, 0, half, 10F);//0-half
                    break;
                case 2:
                    spreadRandom(activeParticles, 0, half, 110F);//0-half
                    break;
            }
            total -= half;
        } else
        {
            half = 0;
        }
        switch(random.nextInt(3))
        {
            case 0:
                spreadWave(activeParticles, half, total, 80F);//half-total
                break;
            case 1:
                spreadPair(activeParticles, half, total, 9F);//half-total
                break;
            case 2:
                spreadRandom(activeParticles, half, total, 120F);//half-total
                break;
        }
        // The second group keeps its own pattern delays, moved 8 later so that it follows the
        // first group.
        if(half > 0)
        {
            for(int i = 0; i < total; i++)
            {
                SpriteState s = (SpriteState)activeParticles.get(half + i);
                s.delay += 8F;
            }

        }
        k = 0;
        // activeParticles is cleared only after every sprite in it is live.
        for(int j = activeParticles.size(); k < j; k++)
            synchronized(liveParticles)
            {
                SpriteState s = (SpriteState)activeParticles.get(k);
                liveParticles.add(s);
            }

        activeParticles.clear();
    }

    /**
     * Fires count shells from evenly spaced launch points, each apexing rise to one side, with
     * apex heights stepping linearly from peakA to peakB across width.
     */
    public final void fanOutArc(Particle particles, int count, float centerX, float minY, float width, float heightRange)
    {
        if(count <= 0)
            return;
        // Example: width 480, count 5 and spacing 100 give span 440 and room 40. rise is then
        // 20..34, and curX lands between 1.2 and 12.
        float chunkDx = shellSpacing(count);
        float span = (count - 1) * chunkDx + 40F;
        float room = width - span;
        // room is the width left after the spacing. rise is held to 100..170 when that room is at
        // least 150.
        float rise = room >= 150F ? 200F * (0.5F + 0.35F * random.nextFloat()) : room * (0.5F + 0.35F * random.nextFloat());
        // curX is the first launch's offset from centerX, placed in the left part of the spare
        // room.
        float curX = (room - rise) * (0.2F + 0.4F * random.nextFloat());
        float peakA;
        float peakB;
        if(count > 4)
        {
            peakA = (0.4F + 0.3F * random.nextFloat()) * heightRange;
            peakB = (0.6F + 0.3F * random.nextFloat()) * heightRange;
        } else
        {
            peakA = (0.3F + 0.4F * random.nextFloat()) * heightRange;
            peakB = (0.5F + 0.35F * random.nextFloat()) * heightRange;
        }
        float oldPeakA = peakA;
        // Mirroring moves the start to the right end, reverses the walk and the apex offset, and
        // swaps the heights so that peakA still belongs to the first sprite.
        if(random.nextFloat() < 0.5F)
        {
            peakA = peakB;
            peakB = oldPeakA;
            curX  = width - curX;
            rise  = -rise;
            chunkDx = -chunkDx;
        }
        // A linear step makes the last sprite reach peakB: peakA 100, peakB 200 and count 3 give
        // 50. A single sprite divides by 1 instead of 0.
        float peakDelta = (peakB - peakA) / (count > 1 ? count - 1 : 1);
        SpriteState s = (SpriteState)particles.get(0);
        float launchX = centerX + curX;
        float apexX = rise + (centerX + curX);
        float apexY = minY + peakA;
        // The lead sprite's rise time, tLead, is the reference for every other delay.
        float tLead = initArc(s, launchX, launchY, apexX, apexY);
        for(int i = 1; i < count; i++)
        {
            apexX += chunkDx;
            apexY += peakDelta;
            launchX  += chunkDx;
            SpriteState sn = (SpriteState)particles.get(i + 0);
            float t = initArc(sn, launchX, launchY, apexX, apexY);
            // delay + t equals tLead for every sprite, so all of them reach their apexes together.
            // A follower with a higher apex gets a negative delay, and advance fires it on its
            // next call.
            sn.delay = tLead - t;
        }

    }

    /**
     * Draws from the same first 10 entries of Config.fruitTypes as spawnSparks.
     */
    public final int randomFruitType()
    {
        int i = random.nextInt(10);
        return Config.fruitTypes[i];
    }

    /**
     * Half the sprites, rounded up, share one primary type; the rest take a raw type 0..9.
     * Then either one pattern covers all of them, or chunks of 1..4 each get a random pattern.
     */
    public final void spawnMixed(int count)
    {
        // Rounds up: count 5 gives 3 sprites of the shared type and 2 of raw types.
        int chunkSize = (int)Math.ceil(count / 2.0F);
        if(chunkSize > count)
            chunkSize = count;
        int gId = random.nextInt(FruitGroups.primary.length);
        int type = FruitGroups.primary[gId];
        for(int i = 0; i < chunkSize; i++)
        {
            SpriteState s = obtainParticle();
            s.type = type;
            activeParticles.add(s);
        }

        for(int i = chunkSize; i < count; i++)
        {
            SpriteState s = obtainParticle();
            s.type = random.nextInt(10);
            activeParticles.add(s);
        }

        // Half the time a single pattern spans all sprites.
        if(random.nextFloat() < 0.5F)
        {
            if(random.nextFloat() > 0.5F)
                spreadCascade(activeParticles, 0, count, 3F);
            else
                spreadWave(activeParticles, 0, count, 65F);
        } else
        {
            float delayOffset = 0.0F;
            for(int i = 0; i < count;)
            {
                int remaining = count - i;
                // Chunk lengths are 1..4, cut short by what remains, so count 7 may split as 3 +
                // 4, 4 + 3, 2 + 1 + 4 and so on.
                int nextCount = random.nextInt(4) + 1;
                int localCount = nextCount < remaining ? nextCount : remaining;
                int k = 0;
                switch(random.nextInt(4))
                {
                    case 0:
                        k = i;
                        spreadCascade(activeParticles, i, localCount, 3F);
                        break;
                    case 1:
                        k = i;
                        spreadWave(activeParticles, i, localCount, 65F);
                        break;
                    case 2:
                        k = i;
                        spreadRandom(activeParticles, i, localCount, 90F);
                        break;
                    case 3:
                        k = i;
                        spreadPair(activeParticles, i, localCount, 8.5F);
                        break;
                }
                // The first chunk keeps its pattern delays; each later chunk is pushed 9 further
                // than the one before it.
                if(delayOffset > 0.0F)
                {
                    for(int j = 0; j < localCount; j++)
                    {
                        SpriteState sn = (SpriteState)activeParticles.get(k + j);
                        sn.delay += delayOffset;
                    }

                }
                i  += localCount;
                delayOffset += 9F;
            }

        }
        moveIntoLive(activeParticles);
    }

    public final void fanOutSplit(Particle particles, int count, float centerX, float minY, float width, float heightRange)
    {
        // The pattern needs two lead sprites, s0 and s1, so fewer than 2 sprites fall back to
        // burstCurve's single shared arc.
        if(count < 2)
        {
            burstCurve(particles, count, centerX, minY, width, heightRange);
            return;
        }
        // offX is the lead apex as a fraction of width from centerX, in [0.15, 0.85); splitA is
        // the launch distance from it, in [0.3, 0.6).
        float offX = 0.15F + 0.7F * random.nextFloat();
        float splitA = 0.3F * random.nextFloat() + 0.3F;
        boolean dir = random.nextFloat() < 0.5F;
        // loX sits splitA left or right of offX, in units of width.
        float loX = offX + (dir ? -1 : 1) * splitA;
        float startX = centerX + width * loX;
        float apexX = centerX + width * offX;
        float apexY = minY + (0.65F + 0.15F * random.nextFloat()) * heightRange;
        SpriteState s0 = (SpriteState)particles.get(0);
        SpriteState s1 = (SpriteState)particles.get(1);
        if(Math.abs(startX) < Config.width / 2 + 60)
        {
            initArc(s0, startX, launchY, apexX, apexY);
        } else
        {
            initArc(s0, startX, launchY, apexX, apexY);
            // start from the screen edge instead of far outside it
            float overshootX = Math.abs(startX) - (Config.width / 2) - 60F;
            // tSide is the time s0 would need to cover the overshoot horizontally. The speed is
            // floored at 1 so that a nearly vertical arc cannot divide by 0.
            float speedX = Math.abs(s0.velocityX);
            float tSide = overshootX / (speedX < 1.0F ? 1.0F : speedX);
            float newVelocityY = s0.velocityY + s0.gravity * tSide;
            // Average vertical speed times tSide is the exact height gained under constant
            // gravity. Example: overshoot 60, |velocityX| 3, velocityY 36.7 and gravity -0.8 give
            // tSide 20, a new velocityY of 20.7 and 574 gained.
            float heightGained = 0.5F * (tSide * (s0.velocityY + newVelocityY));
            s0.velocityY = newVelocityY;
            // velocityX is left as it was, so starting from the edge s0 still reaches the same
            // apex.
            s0.startX = startX < 0.0F ? -Config.width / 2 - 60 : Config.width / 2 + 60;
            s0.startY += heightGained;
            s0.gravity = gravity;
        }
        // gapA equals splitA. s1 covers the same horizontal distance in the opposite direction to
        // s0.
        float gapA = Math.abs(offX - loX);
        if(loX < offX)
        {
            float aimOffX = 0.2F + random.nextFloat() * (1.0F - gapA - 0.2F);
            initArc(s1, centerX + (gapA + aimOffX) * width, launchY, centerX + width * aimOffX, minY + (0.7F + 0.2F * random.nextFloat()) * heightRange);
        } else
        {
            float aimOffX = random.nextFloat() * (1.0F - gapA - 0.2F) - 0.2F;
            initArc(s1, centerX + aimOffX * width, launchY, centerX + (gapA + aimOffX) * width, minY + (0.7F + 0.2F * random.nextFloat()) * heightRange);
        }
        // Later sprites alternate copies: even indices repeat s0's path and odd ones s1's, each
        // launching 9 after the previous one.
        float delayStep = 9F;
        for(int i = 2; i < count; i++)
        {
            SpriteState s = (SpriteState)particles.get(i + 0);
            if((i & 1) == 0)
                copyTrajectory(s0, s);
            else
                copyTrajectory(s1, s);
            s.delay = delayStep;
            delayStep += 9F;
        }

    }

    public final void spawnCascade(int count)
    {
        int chunkSize = (int)Math.ceil(count / 2.0F);
        if(chunkSize > count)
            chunkSize = count;
        int gId = random.nextInt(FruitGroups.primary.length);
        int type = FruitGroups.primary[gId];
        for(int i = 0; i < chunkSize; i++)
        {
            SpriteState s = obtainParticle();
            s.type = type;
            activeParticles.add(s);
        }

        for(int i = chunkSize; i < count; i++)
        {
            SpriteState s = obtainParticle();
            s.type = random.nextInt(10);
            activeParticles.add(s);
        }

        float delayOffset = 0.0F;
        // Works like spawnMixed's chunk path, but chunks are 1..3 long and each uses a cascade,
        // stream or arc pattern.
        for(int i = 0; i < count;)
        {
            int remaining = count - i;
            int nextCount = random.nextInt(3) + 1;
            int localCount = nextCount < remaining ? nextCount : remaining;
            int k = 0;
            switch(random.nextInt(3))
            {
                case 0:
                    k = i;
                    spreadCascade(activeParticles, i, localCount, 3F);
                    break;
                case 1:
                    k = i;
                    spreadStream(activeParticles, i, localCount, 7F, 65F);
                    break;
                case 2:
                    k = i;
                    spreadArc(activeParticles, i, localCount, 90F);
                    break;
            }
            if(delayOffset > 0.0F)
            {
                for(int j = 0; j < localCount; j++)
                {
                    SpriteState s = (SpriteState)activeParticles.get(k + j);
                    s.delay += delayOffset;
                }

            }
            i  += localCount;
            delayOffset += 9F;
        }

        moveIntoLive(activeParticles);
    }

    public final void curveSplit(Particle particles, int count, float centerX, float minY, float width, float heightRange)
    {
        if(count <= 0)
            return;
        float chunkDx = shellSpacing(count);
        // This uses a margin of 60 where fanOutArc uses 40.
        float span = (count - 1) * chunkDx + 60F;
        float room = width - span;
        float rise = room >= 150F ? 200F * (0.5F + 0.35F * random.nextFloat()) : room * (0.5F + 0.35F * random.nextFloat());
        float curX = (room - rise) * (0.2F + 0.4F * random.nextFloat());
        boolean flip = random.nextFloat() < 0.5F;
        if(flip)
        {
            curX  = width - curX;
            rise  = -rise;
            chunkDx = -chunkDx;
        }
        float launchX = centerX + curX;
        float apexX = curX + (rise + centerX);
        // tLead is the rise time to the top of the band. Setting each delay to tLead - t makes
        // every sprite apex at the same moment.
        float tLead = apexTime(minY + heightRange);
        // The flag alternates each sprite between a low band of 0.4..0.75 and a high band of
        // 0.6..0.95 of heightRange above minY.
        boolean flipped = random.nextFloat() > 0.5F;
        for(int i = 0; i < count; i++)
        {
            SpriteState s = (SpriteState)particles.get(i + 0);
            if(flipped)
            {
                float frac = 0.4F + 0.35F * random.nextFloat();
                float t = initArc(s, launchX, launchY, apexX, minY + frac * heightRange);
                s.delay = tLead - t;
            } else
            {
                float frac = 0.6F + 0.35F * random.nextFloat();
                float t = initArc(s, launchX, launchY, apexX, minY + frac * heightRange);
                s.delay = tLead - t;
            }
            apexX += chunkDx;
            launchX  += chunkDx;
            flipped = !flipped;
        }

    }

    /**
     * Each sprite takes a primary type, one of three patterns aims them all, and then they go
     * live.
     */
    public final void spawnSimple(int count)
    {
        for(int i = 0; i < count; i++)
        {
            SpriteState s = obtainParticle();
            int idx = random.nextInt(FruitGroups.primary.length);
            s.type = FruitGroups.primary[idx];
            s.isTile = false;
            activeParticles.add(s);
        }

        switch(random.nextInt(3))
        {
            case 0:
                spreadCascade(activeParticles, 0, count, 4F);
                break;
            case 1:
                spreadStream(activeParticles, 0, count, 8F, 65F);
                break;
            case 2:
                spreadArc(activeParticles, 0, count, 80F);
                break;
        }
        moveIntoLive(activeParticles);
    }

    public final void curveWave(Particle particles, int count, float centerX, float minY, float width, float heightRange)
    {
        if(count <= 0)
            return;
        float chunkDx = shellSpacing(count);
        float span = (count - 1) * chunkDx + 60F;
        float room = width - span;
        float rise = room >= 150F ? 200F * (0.5F + 0.35F * random.nextFloat()) : room * (0.5F + 0.35F * random.nextFloat());
        float curX = (room - rise) * (0.2F + 0.4F * random.nextFloat());
        boolean flip = random.nextFloat() < 0.5F;
        if(flip)
        {
            curX  = width - curX;
            rise  = -rise;
            chunkDx = -chunkDx;
        }
        // Apex points step by chunkDx, and launch points are placed relative to each apex rather
        // than walked.
        float apexX = curX + (centerX + rise);
        // Alternate sprites launch from opposite sides of their apex, leftD (0.8..1.2 × rise) to
        // one side and rightD (0.7..1.3 × rise) to the other. After a mirror rise is negative, so
        // the sides swap.
        float leftW  = 0.8F + 0.4F * random.nextFloat();
        float rightW = 0.7F + 0.6F * random.nextFloat();
        float leftD  = leftW * rise;
        float rightD = rightW * rise;
        // As in curveSplit, delay + t equals the rise time to the top of the band, so all apexes
        // are reached together.
        float tLead = apexTime(minY + heightRange);
        boolean flipped = random.nextFloat() > 0.5F;
        for(int i = 0; i < count; i++)
        {
            SpriteState s = (SpriteState)particles.get(i + 0);
            if(flipped)
            {
                float frac = 0.45F + 0.25F * random.nextFloat();
                float t = initArc(s, apexX - leftD, launchY, apexX, minY + frac * heightRange);
                s.delay = tLead - t;
            } else
            {
                float frac = 0.45F + 0.5F * random.nextFloat();
                float t = initArc(s, apexX + rightD, launchY, apexX, minY + frac * heightRange);
                s.delay = tLead - t;
            }
            apexX += chunkDx;
            flipped = !flipped;
        }

    }

    public final void spawnBlast(int count)
    {
        for(int i = 0; i < count; i++)
        {
            SpriteState s = obtainParticle();
            int idx = random.nextInt(FruitGroups.primary.length);
            s.type = FruitGroups.primary[idx];
            s.isTile = false;
            activeParticles.add(s);
        }

        // Same shape as spawnSimple, but with four patterns to choose from, including spreadRandom
        // and spreadPair.
        switch(random.nextInt(4))
        {
            case 0:
                spreadCascade(activeParticles, 0, count, 3F);
                break;
            case 1:
                spreadWave(activeParticles, 0, count, 65F);
                break;
            case 2:
                spreadRandom(activeParticles, 0, count, 120F);
                break;
            case 3:
                spreadPair(activeParticles, 0, count, 8.5F);
                break;
        }
        moveIntoLive(activeParticles);
    }

    public final void spawnPalette(int count)
    {
        for(int i = 0; i < count; i++)
        {
            SpriteState s = obtainParticle();
            // Types come from FruitGroups.secondary, and the spacings and cascade gap below are
            // wider than spawnBlast's.
            int idx = random.nextInt(FruitGroups.secondary.length);
            s.type = FruitGroups.secondary[idx];
            s.isTile = false;
            activeParticles.add(s);
        }

        switch(random.nextInt(4))
        {
            case 0:
                spreadCascade(activeParticles, 0, count, 5F);
                break;
            case 1:
                spreadWave(activeParticles, 0, count, 120F);
                break;
            case 2:
                spreadRandom(activeParticles, 0, count, 150F);
                break;
            case 3:
                spreadPair(activeParticles, 0, count, 8.5F);
                break;
        }
        moveIntoLive(activeParticles);
    }

    /**
     * Matches spreadPair, except that blendChance replaces its fixed 0.25 chance of aiming the
     * leader through aimAtRandomPeak.
     */
    public final void spreadSpiral(Particle particles, int start, int count, float delayGap, float blendChance)
    {
        float baseX = rangeMinX + random.nextFloat() * rangeSpanX;
        float baseY = targetMinY + random.nextFloat() * targetSpanY;
        SpriteState s = (SpriteState)particles.get(start);
        if(random.nextFloat() < blendChance)
            aimAtRandomPeak(s, baseX, baseY);
        else
            aimAtFarthestPeak(s, baseX, baseY);
        s.delay = 0.0F;
        float delayOffset = delayGap;
        for(int i = 1; i < count; i++)
        {
            SpriteState sn = (SpriteState)particles.get(start + i);
            aimAtPeak(s.peakIndex, sn, baseX + 15F * (random.nextFloat() - 1.0F), baseY + 20F * (random.nextFloat() - 1.0F));
            sn.delay = delayOffset;
            delayOffset   += delayGap;
        }
    }

    /**
     * The walk always starts toward the sign of dx. Jitter is [-20, 0) in x and [-40, 0) in
     * height, with 60% of sprites aimed through aimAtRandomPeak.
     */
    public final void spreadArc(Particle particles, int start, int count, float dx)
    {
        float targetX = random.nextFloat() * rangeSpanX + rangeMinX;
        float step   = dx;
        for(int i = 0; i < count; i++)
        {
            SpriteState s = (SpriteState)particles.get(start + i);
            if(step > 0.0F)
            {
                if(targetX + step > rangeMaxX)
                    step = -step;
            } else
            if(targetX + step < rangeMinX)
                step = -step;
            targetX += step;
            float targetY = targetMinY + random.nextFloat() * targetSpanY;
            if(random.nextFloat() < 0.6F)
                aimAtRandomPeak(s, targetX + 20F * (random.nextFloat() - 1.0F), targetY + 40F * (random.nextFloat() - 1.0F));
            else
                aimAtFarthestPeak(s, targetX + 20F * (random.nextFloat() - 1.0F), targetY + 40F * (random.nextFloat() - 1.0F));
            // Random delays in [0, 4.5), as in spreadRandom.
            s.delay = 4.5F * random.nextFloat();
        }
    }

    /**
     * One arc is shared by all sprites, each launching 9 later than the last. pos, a fraction of
     * width from centerX, fixes the target x, and the launch x depends on which third pos lands in.
     */
    public final void burstCurve(Particle particles, int count, float centerX, float minY, float width, float heightRange)
    {
        if(count <= 0)
            return;
        float startY = launchY;
        float pos = 0.1F + 0.8F * random.nextFloat();
        float apexX = centerX + width * pos;
        boolean flip = false;
        float launchX;
        float apexY;
        // Targets in the left band 0.1..0.3 launch 0.55..0.65 widths to their left with chance
        // 0.7, and otherwise 0.3..0.5 widths to their right.
        if(pos < 0.3F)
        {
            flip = random.nextFloat() > 0.3F;
            if(flip)
                launchX = centerX + width * (pos + (-(0.55F + random.nextFloat() * 0.1F)));
            else
                launchX = centerX + width * (pos + (0.3F + random.nextFloat() * 0.2F));
            apexY = minY + (0.7F + random.nextFloat() * 0.25F) * heightRange;
        } else
        if(pos < 0.7F)
        {
            int side = Config.width / 2 + 60;
            launchX = (random.nextFloat() >= 0.5F ? 1 : -1);
            launchX *= side;
            startY = minY + 0.15F * -random.nextFloat() * heightRange;
            apexY = minY + (0.65F + random.nextFloat() * 0.3F) * heightRange;
        } else
        {
            // Mirror of the left case: with chance 0.3 the launch is 0.3..0.5 widths to the left,
            // and otherwise 0.55..0.65 widths to the right.
            flip = random.nextFloat() <= 0.3F;
            if(flip)
                launchX = centerX + width * (pos + (-(0.3F + random.nextFloat() * 0.2F)));
            else
                launchX = centerX + width * (pos + (0.55F + random.nextFloat() * 0.1F));
            apexY = minY + (0.7F + random.nextFloat() * 0.25F) * heightRange;
        }
        SpriteState s = (SpriteState)particles.get(0);
        // Only this sprite gets an arc. copyTrajectory gives the rest the same path with delays of
        // 9, 18 and so on.
        initArc(s, launchX, startY, apexX, apexY);
        s.delay = 0.0F;
        float delayOffset = 9F;
        for(int i = 1; i < count; i++)
        {
            SpriteState sn = (SpriteState)particles.get(i + 0);
            copyTrajectory(s, sn);
            sn.delay = delayOffset;
            delayOffset += 9F;
        }

    }
}
