/*
 * Runs every enemy in a level. The kind code read in init makes update pick one of several
 * per-tick state machines, and makes act pick the matching offset table and image to draw. All the
 * state machines follow one scheme: state 1 moves the enemy through helpers that probe the shared
 * MapView, the particle list and the hero; state 2 is a short pause or attack hold; state 3 is a
 * hit flash, and each completed flash counts remainingSteps down. When the count reaches zero the
 * position is stored in finishX/finishY, and act then plays a drop animation with the score and
 * removes the enemy from level.enemies. Some kinds also start ice, fire or trap effects, stamp map
 * tiles or launch particles, using the static level reference and LevelScreen's shared ring
 * counters.
 */
import java.util.Vector;

public class Enemy extends Actor {
  /**
   * Static, so every Enemy shares it, and the constructor that takes a LevelScreen overwrites it
   * for all of them. Nearly every method reads the map, hero, particles and effect lists through
   * it, so it must be set before any update or act call.
   */
  public static LevelScreen level;
  /**
   * Refreshed from level.mapView by fireVolley, spawnSound, patrol, findTurnOption and
   * currentTarget before they use it. The other methods read level.mapView directly.
   */
  MapView mapView;
  /**
   * Set from params[0] in init. update and act switch on it to pick the animation routine and
   * sprite tables, and the movement helpers compare it with the KIND_ constants to enable per-kind
   * rules.
   */
  byte kind;
  /**
   * Works as a hit count. Most routines subtract one each time a state-3 flash completes, and
   * reaching exactly zero records finishX/finishY, which starts removal. init also derives score
   * from its starting value.
   */
  int remainingSteps;
  int initialSteps;
  int cycleCount = 1;
  /** Teleport-in counter; LevelScreen's moveEnemy steps it through moveOrder. */
  int pathIndex = 0;
  /**
   * Static, so it holds the state that the last enemy to call setState was leaving, not
   * necessarily this one's.
   */
  public static byte prevState;
  public static byte unusedStatic;
  public static final byte KIND_0 = 0;
  public static final byte KIND_1 = 1;
  public static final byte KIND_2 = 2;
  public static final byte KIND_3 = 3;
  public static final byte KIND_4 = 4;
  public static final byte KIND_5 = 5;
  public static final byte KIND_6 = 6;
  public static final byte KIND_7 = 7;
  public static final byte KIND_8 = 8;
  public static final byte KIND_9 = 9;
  public static final byte KIND_10 = 10;
  public static final byte KIND_11 = 11;
  public static final byte KIND_12 = 12;
  public static final byte KIND_13 = 13;
  public static final byte KIND_14 = 14;
  public static final byte KIND_15 = 15;
  public static final byte KIND_16 = 16;
  public static final byte KIND_17 = 17;
  public static final byte KIND_18 = 18;
  public static final byte KIND_19 = 19;
  public static final byte KIND_20 = 20;
  public static final byte KIND_21 = 21;
  public static final byte KIND_22 = 22;
  public static final byte KIND_23 = 23;
  public static final byte KIND_24 = 24;
  public static final byte KIND_25 = 25;
  public static final byte KIND_26 = 26;
  public static final byte KIND_27 = 27;
  public static final byte KIND_28 = 28;
  public static final byte KIND_29 = 29;
  public static final byte KIND_30 = 30;
  public static final byte KIND_31 = 31;
  public static final byte KIND_32 = 32;
  /**
   * -1 means the enemy is still in play. Once both are set, updateSpawnState takes over on every
   * act call, plays the drop animation at this point and finally removes the enemy.
   */
  int finishX = -1;
  int finishY = -1;
  /**
   * Cleared by updateSpawnState when the drop animation starts. After that act draws nothing else,
   * hitCheck returns false and dropCheck stops adding tiles.
   */
  boolean active = true;
  /**
   * Set in init from the starting hit count: 1 gives 100, 2 gives 200, 3 gives 300 and anything
   * above 3 gives 1000. Zero or negative counts leave it at 0, and drawNumber then draws no
   * digits.
   */
  int score;
  /**
   * Row index into the current kind's offset table and clip set. -1 marks a hidden tick, on which
   * act draws nothing and also skips hitCheck, so the enemy cannot hurt the hero while hidden.
   */
  byte frame;
  int frameMid;
  /**
   * Last table value looked up by moveVertical. -1 means the attack piece is hidden this tick; any
   * other value indexes hitBoxes and hitOffsets.
   */
  int moveOption;
  int cellH;
  int cellW;
  public byte dir = 0;
  /**
   * init maps speed code 1-4 from params[5] to these four values. speed is the pixel step per tick
   * that the animate routines pass to the movement helpers.
   */
  public static final byte walkSpeed = 4;
  public static final byte runSpeed = 6;
  public static final byte hurtSpeed = 8;
  public static final byte climbSpeed = 10;
  public static final int maxRange = 150;
  public static final byte jumpPower = 50;
  public static final byte gravity = 10;
  public static final int maxDistance = 100;
  public static final int farDistance = 200;
  /**
   * Tick counter advanced by animateSlide, animateFly, animateWalk, animateRoar and animateBurst,
   * and by act for kind 3. tryStartAttack, dropCheck, animateBurst and currentTarget each compare
   * it with their own threshold and reset it to 0, so a kind that uses more than one of them
   * shares a single count.
   */
  public int animTicks = 0;
  /**
   * This field and the eleven int fields down to pulse are frame counters for the three attack
   * pieces spawnAttack can draw in each direction. Up uses upFrame, reserve and burst; right uses
   * roar, lastY and pulse; down uses mirror, swap and pulseTwo; left uses spawnCount, lastX and
   * splash. moveVertical advances one counter and stores it back by slot.
   */
  int upFrame;
  int mirror;
  int spawnCount;
  int roar;
  int reserve;
  int swap;
  int lastX;
  int lastY;
  int burst;
  int pulseTwo;
  int splash;
  int pulse;
  /**
   * Source rectangles for the attack pieces drawn by moveVertical, indexed by moveOption. Each row
   * is passed whole to SpriteDrawer.addImageRect.
   */
  int hitBoxes[][] = {
    {99,24,18,18},
    {72,0,24,24},
    {96,0,24,24},
    {24,24,24,24},
    {48,0,24,24},
    {48,48,24,24},
    {48,24,24,24},
    {72,24,24,24},
    {96,48,24,24},
    {72,48,24,24},
    {24,3,24,18},
    {22,60,24,12},
    {0,5,18,24},
    {0,36,12,24},
    {13,29,10,24},
    {19,3,5,18},
    {17,61,5,10},
    {23,49,24,10},
    {0,0,18,5},
    {1,31,10,5}};
  /**
   * Draw offsets for the attack pieces, indexed by moveOption. Column 0 or 1, chosen by flipX, is
   * subtracted from the tile x, and column 3 is added to the tile y.
   */
  int hitOffsets[][] = {
    {-3,-3,-3,-3},
    {0,0,0,0},
    {0,0,0,0},
    {0,0,0,0},
    {0,0,0,0},
    {0,0,0,0},
    {0,0,0,0},
    {0,0,0,0},
    {0,0,0,0},
    {0,0,0,0},
    {0,0,-3,-3},
    {0,0,-6,-6},
    {-3,-3,0,0},
    {-6,-6,0,0},
    {-14,0,0,0},
    {-19,0,-3,-3},
    {-19,0,-7,-7},
    {0,0,-14,0},
    {-3,-3,-19,0},
    {-7,-7,-19,0}};
  /**
   * Counts rage ticks for kinds other than 16. updateRage ends the rage once it passes 40, and
   * starts a new rage only while it is 0.
   */
  int angryTicks = 0;
  boolean angry = false;
  byte hitState = 0;
  byte stunState = 0;
  byte lastStep = 0;
  /**
   * tickRage counts here how long speed has stayed at 10 before dropping it back to 4.
   */
  short pauseCount = 0;
  /**
   * While true, update lets kind 30 call followPlayer after animateRoar. animateRoar clears it for
   * its state-5 sequence and its hit flash and sets it again when either ends.
   */
  boolean followEnabled = true;
  public static final byte WALK_LIMIT = 7;
  public static final byte dashSpeed = 7;
  /**
   * Direction flag for swingMove's arc; it flips at each end of the arc.
   */
  boolean movingRight = true;
  /**
   * patrol's vertical step. It is negated each time y leaves the band between patrol's lower and
   * upper bounds.
   */
  int bobStep = 20;
  /**
   * Counts patrol's vertical steps. Above 50, patrol clamps x back into range and reverses
   * bobDelta.
   */
  int bobCounter = 0;
  /**
   * patrol's horizontal step in pixels. animateRunAway resets it to +30 once few hits remain.
   */
  int bobDelta = 25;
  /**
   * Scratch list that chooseTurn and chooseDirection clear and refill on every call.
   * turnTowardPlayerX/Y and findTurnOption read it afterwards, so they only give correct answers
   * right after a chooseTurn at the same position.
   */
  Vector options = new Vector();
  /**
   * One fixed TurnOption per direction, using the same codes as direction: 0 up (negative y), 1
   * right, 2 down, 3 left. findTurnOption tests membership in options by these exact instances.
   */
  TurnOption upOption = new TurnOption(0);
  TurnOption downOption = new TurnOption(2);
  TurnOption leftOption = new TurnOption(3);
  TurnOption rightOption = new TurnOption(1);
  /**
   * Scratch counter for countSpriteIn. It is reset to 0 before that method returns, so it is
   * always 0 between calls.
   */
  short spriteCount = 0;
  /**
   * Ring index into level.trapEffects used by fireShots. It wraps at 30, so that list needs at
   * least 30 entries.
   */
  int bulletIndex = 0;
  /**
   * Incremented before each use in fireShots, so from its start at 0 it cycles 1, 2, 3, 4, 0. It
   * picks the spawn offset for each trap effect.
   */
  int shootSlot = 0;
  public static final byte MAX_BULLETS = 34;
  /**
   * Kind 31's tick counter in update, wrapping from 201 back to 1. Particle spawns and speed
   * bursts are timed by its multiples.
   */
  int spawnTicks = 1;
  /**
   * Counts kind 31's ticks at speed 10; after 30 of them update drops speed back to 6.
   */
  int dangerTicks = 0;
  /**
   * Draw offsets used by act for the stand sprites. The row is the current frame; column 0 or 1,
   * chosen by flipX, is subtracted from x and column 2 is added to y. The other offset tables act
   * reads follow the same layout, so frame values must stay below each table's length.
   */
  byte frameOffsets[][] = {
    {0,24,0,-32},
    {1,26,0,-34},
    {0,24,0,-35},
    {-5,20,0,-33},
    {0,23,0,-34}};
  int frameRects[][] = {
    {17,0,32,52},
    {61,3,32,48},
    {105,4,32,46},
    {17,64,31,52},
    {61,67,32,48},
    {104,69,33,46},
    {10,132,63,32},
    {80,130,58,34},
    {143,131,54,38}};
  int crossBoxes[][] = {
    {0,2,211,273},
    {228,3,211,273},
    {456,5,192,270},
    {660,1,193,274},
    {872,1,194,274},
    {1079,0,193,274},
    {1290,2,192,272},
    {10,332,212,260},
    {249,383,202,210},
    {477,360,232,230},
    {724,359,215,231},
    {965,353,193,237},
    {1179,368,194,224},
    {1387,336,193,254},
    {24,640,195,255},
    {240,641,194,254},
    {462,640,225,255},
    {703,662,217,234},
    {927,667,217,229},
    {1153,667,217,229}};
  int runBoxes[][] = {
    {0,27,0,-42},
    {0,27,0,-39},
    {0,26,0,-57},
    {0,27,-1,-67},
    {0,26,0,-41},
    {0,27,0,-38},
    {0,26,0,-56}};
  byte fallBoxes[][] = {
    {0,30,0,-49},
    {2,33,-3,-54},
    {0,30,0,-53},
    {0,30,0,-51},
    {0,31,0,-53}};
  int climbBoxes[][] = {
    {0,26,0,-30},
    {0,26,0,-32},
    {0,26,0,-35},
    {1,27,0,-29}};
  int pushBoxes[][] = {
    {0,34,0,-32},
    {0,34,0,-31},
    {0,34,0,-37},
    {-2,36,0,-33}};
  int dieBoxes[][] = {
    {48,72,86,48},
    {61,74,61,24},
    {49,83,59,48},
    {50,87,58,59},
    {62,96,59,26}};
  int bombBoxes[][] = {
    {36,91,-18,-100},
    {26,81,-15,-106},
    {13,68,-14,-112},
    {26,81,-15,-106}};
  int flyBoxes[][] = {
    {25,115,-15,-105},
    {36,126,-7,-107},
    {41,131,0,-113}};
  int attackBoxes[][] = {
    {0,74,0,-67},
    {0,74,-7,-66},
    {0,74,-1,-67},
    {0,74,-7,-61},
    {0,74,0,-66},
    {0,74,-6,-63},
    {0,74,-2,-66},
    {0,74,-6,-68},
    {0,74,-2,-66},
    {0,66,0,-71},
    {12,70,0,-70},
    {0,66,0,-73},
    {-9,54,0,-70},
    {0,66,0,-73},
    {0,74,0,-67},
    {0,74,0,-66},
    {0,74,0,-65},
    {7,74,0,-67},
    {7,74,0,-67},
    {7,74,0,-67},
    {14,87,6,-69}};
  int spitBoxes[][] = {
    {0,112,0,-137},
    {0,112,0,-137},
    {1,0,4,0,-4},
    {1,3,7,-1,-6},
    {4,10,-5,-7},
    {8,16,-7,-14},
    {9,17,-9,-16},
    {11,19,-11,-18}};
  int extraBoxes[][] = {
    {0,2,46,28},
    {56,2,48,30},
    {115,2,56,38}};
  int dropBoxes[][] = {
    {13,12,-3,-19},
    {22,23,-6,-36},
    {25,28,-7,-31},
    {24,27,-6,-28}};
  /**
   * Set by currentTarget when its 200-tick timer fires. animateRoar's state 5 fires one volley on
   * the next frame 2 and then clears it.
   */
  boolean wantsVolley = false;
  /**
   * Target corner for followPlayer. It is refreshed only while followTarget is true, so it stays
   * fixed while a move toward it is in progress.
   */
  int[] targetPos = {-1,-1};
  boolean followTarget = true;
  int followTicks = 0;
  short followSteps = 0;
  /**
   * Vertical step used by stepTowardTarget: y rises by this amount for four steps, then descends
   * by twice this amount.
   */
  int followStep = 30;
  /**
   * Horizontal step used by faceTarget; each call sets it to -20 or 20 according to which side the
   * target is on.
   */
  int followDelta = 20;
  /**
   * Cleared during animateBurst's state 5. It is set again, with pauseTicks reset to 0, when state
   * 5 ends in animateBurst or animateRunAway.
   */
  boolean idle = true;
  int pauseTicks = 0;
  int unusedA = 0;
  int unusedB = 0;
  
  public Enemy() {}
  
  /**
   * Stores lvl in the static level field, so the LevelScreen passed most recently is the one every
   * enemy uses. The no-argument constructor leaves the field as it was.
   */
  public Enemy(LevelScreen lvl) {
    level = lvl;
  }
  
  /**
   * Reads a six-value record: kind, x, y, direction, hit count and speed code. It must run before
   * update or act, because both switch on kind and rely on the state, width and height set here. A
   * speed code outside 1-4 leaves speed unchanged.
   */
  public void init(short[] params) {
    kind = (byte)params[0];
    x = params[1];
    y = params[2];
    direction = (byte)params[3];
    remainingSteps = params[4];
    // Worked example: a record with count 2 scores 200, and a count of 5 scores 1000. The hit
    // count itself is kept unchanged in remainingSteps.
    if(remainingSteps == 1) score = 100;
    if(remainingSteps == 2) score = 200;
    if(remainingSteps == 3) score = 300;
    if(remainingSteps > 3) score = 1000;
    initialSteps = remainingSteps;
    switch(params[5]) {
      case 1:
        speed = walkSpeed;
        break;
      case 2:
        speed = runSpeed;
        break;
      case 3:
        speed = hurtSpeed;
        break;
      case 4:
        speed = climbSpeed;
        break;
    }
    // Every kind starts moving in state 1, except kind 30, which starts in state 5, the long
    // sequence of animateRoar.
    state = 1;
    if(kind == KIND_30) state = 5;
    frameIndex = 0;
    // The box is 24 by 24 unless a size is set below. x is its left edge and y its bottom edge,
    // which is why the move probes and overlapsOther use y - height for the top. Four kinds get a
    // larger box.
    width = 24;
    height = 24;
    if(kind == KIND_29) {
      width = 96;
      height = 24;
    }
    if(kind == KIND_6) {
      width = 168;
      height = 48;
    }
    if(kind == KIND_30) {
      width = 168;
      height = 48;
    }
    if(kind == KIND_32) {
      width = 120;
      height = 48;
    }
  }
  
  /**
   * Per-tick routine for kinds 0, 9 and 26. State 0 is a hidden wait, 1 moves, 2 pauses and 3
   * flashes after a hit. Every state rebuilds frames, advances frameIndex and copies the entry
   * into frame, which act then draws.
   */
  public void animateStand() {
    switch(state) {
      case 0:
        // All twelve entries are -1, so act draws nothing and skips hitCheck for twelve ticks. The
        // twelfth increment wraps and switches to state 1, and moving starts on the next call.
        frames = new byte[] {
          -1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            state = 1;
            frameIndex = 0;
          } else {
          }
          frame = frames[frameIndex];
        }
        break;
      case 1:
        frames = new byte[] {
          0,1,2,3};
        // Direction codes: 0 moves up (negative y), 1 right, 2 down, 3 left. The helper may change
        // direction when it meets an obstacle or a tile boundary. Kind 26 uses the grid-turning
        // moveAndTurn; kinds 0 and 9 use the continuous moveWithTurn.
        switch(direction) {
          case 0:
            if(kind == KIND_26) {
              moveAndTurn(
                0,
                -speed);
            } else {
              moveWithTurn(
                0,
                -speed);
            }
            break;
          case 1:
            if(kind == KIND_26) {
              moveAndTurn(
                speed,
                0);
            } else {
              moveWithTurn(
                speed,
                0);
            }
            break;
          case 2:
            if(kind == KIND_26) {
              moveAndTurn(
                0,
                speed);
            } else {
              moveWithTurn(
                0,
                speed);
            }
            break;
          case 3:
            if(kind == KIND_26) {
              moveAndTurn(
                -speed,
                0);
            } else {
              moveWithTurn(
                -speed,
                0);
            }
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          } else {
          }
          frame = frames[frameIndex];
        }
        break;
      // An eleven-tick pause showing frame 4. chooseTurn puts kind 0 here each time it rolls the
      // reverse of the current direction.
      case 2:
        frames = new byte[] {
          4,4,4,4,4,4,4,4,4,4,4};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          state = 1;
        }
        frame = frames[frameIndex];
        break;
      // Hit flash alternating frames 0 and 4. After nine ticks one hit is counted. At exactly zero
      // the position is stored and the method returns before updating frame, so updateSpawnState
      // takes over on the next act. A count that started at zero or below steps past zero here and
      // never records a finish.
      case 3:
        frames = new byte[] {
          0,4,0,4,0,4,0,4,0};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          cycleCount++;
          remainingSteps--;
          if(remainingSteps == 0) {
            finishX = x;
            finishY = y;
            return;
          }
          state = 1;
        } else {
        }
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Sets rage, which raises speed to 10. Kind 16 enters rage on an even roll whenever it is not
   * already angry, and leaves it only when moveWithTurn hits an obstacle. Other kinds enter rage
   * when another enemy overlaps their box or when hitCheck reports a hit on the hero, and leave it
   * after 41 ticks at speed 6.
   */
  public void updateRage() {
    if(kind == KIND_16 && LevelScreen.randomRange(0,20) % 2 == 0 && !angry) {
      angry = true;
      speed = 10;
    } else if(kind != KIND_16 && (overlapsOther() && angryTicks == 0 || hitCheck() && angryTicks == 0)) {
      angry = true;
      speed = 10;
    }
    // angryTicks runs 1, 2, ... 41; on the call where it exceeds 40 the rage ends and the counter
    // returns to 0, so a new rage can start.
    if(angry && kind != KIND_16) {
      angryTicks++;
      if(angryTicks > 40) {
        angryTicks = 0;
        angry = false;
        speed = 6;
      } else {
      }
    } else {
    }
  }
  
  /**
   * Looks for another enemy whose anchor (x, y) lies inside this enemy's box, from x to x + width
   * and from y - height to y, edges included. The identity test skips this enemy, and every
   * element of level.enemies is cast to Enemy.
   */
  boolean overlapsOther() {
    Vector _enemies = level.enemies;
    for(int i = 0; i < _enemies.size(); i++) {
      int otherX = ((Enemy)_enemies.elementAt(i)).x;
      int otherY = ((Enemy)_enemies.elementAt(i)).y;
      if(_enemies.elementAt(i) != this && otherX >= this.x && otherX <= this.x + width && otherY <= this.y && otherY >= this.y - height) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Runs at most once every 10 animTicks, and reaching that limit resets the counter even when
   * nothing is found. It probes one pixel past the edge the velocity points to. If a blocking
   * particle is there, the enemy pauses in state 2, the first idle particle is flagged landed, and
   * true is returned. Callers pass one nonzero component, so at most one probe applies.
   */
  public boolean tryStartAttack(int velX, int velY) {
    if(animTicks >= 10) {
      animTicks = 0;
      if(velY < 0) {
        if(isOccupiedBy(this.x + width / 2, this.y - height - 1)) {
          state = 2;
          Particle sprite = findIdleSprite();
          if(sprite != null) {
            sprite.landed = true;
          } else {
          }
          return true;
        } else {
        }
      } else {
      }
      if(velY > 0) {
        if(isOccupiedBy(this.x + width / 2, this.y + 1)) {
          state = 2;
          Particle sprite = findIdleSprite();
          if(sprite != null) {
            sprite.landed = true;
          } else {
          }
          return true;
        } else {
        }
      } else {
      }
      if(velX < 0) {
        if(isOccupiedBy(this.x - 1, this.y - height / 2)) {
          state = 2;
          Particle sprite = findIdleSprite();
          if(sprite != null) {
            sprite.landed = true;
          } else {
          }
          return true;
        } else {
        }
      } else {
      }
      if(velX > 0) {
        if(isOccupiedBy(this.x + width + 1, this.y - height / 2)) {
          state = 2;
          Particle sprite = findIdleSprite();
          if(sprite != null) {
            sprite.landed = true;
          } else {
          }
          return true;
        } else {
        }
      } else {
      }
    } else {
    }
    return false;
  }
  
  /**
   * Returns the first particle in list order that is in phase 0 with slot 0, or null when none
   * matches. Callers only set a flag on the result and do nothing when it is null.
   */
  public Particle findIdleSprite() {
    Vector _sprites = level.particles;
    for(int i = 0; i < _sprites.size(); i++) {
      Particle sprite = (Particle)_sprites.elementAt(i);
      if(sprite.phase == 0 && sprite.slot == 0) {
        return sprite;
      } else {
      }
    }
    return null;
  }
  
  /**
   * Per-tick routine for kinds 1, 8 and 27. Kind 8 moves continuously with moveWithTurn; kinds 1
   * and 27 move on the grid with moveAndTurn, and 27 also tries to start an attack after each
   * step. Each frame is shown for two ticks, so one walk cycle takes eight ticks.
   */
  public void animateSlide() {
    animTicks++;
    switch(state) {
      case 0:
        // Nineteen hidden ticks, during which act neither draws nor checks contact, before the
        // slide starts moving in state 1.
        frames = new byte[] {
          -1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
            state = 1;
          } else {
          }
          frame = frames[frameIndex];
        }
        break;
      case 1:
        switch(direction) {
          case 0:
            frames = new byte[] {
              0,0,1,1,2,2,3,3};
            if(kind == KIND_8) {
              moveWithTurn(
                0,
                -speed);
            }
            if(kind == KIND_1 || kind == KIND_27) moveAndTurn(
              0,
              -speed);
            if(kind == KIND_27) tryStartAttack(0,-speed);
            break;
          case 1:
            frames = new byte[] {
              0,0,1,1,2,2,3,3};
            if(kind == KIND_8) {
              moveWithTurn(
                speed,
                0);
            }
            if(kind == KIND_1 || kind == KIND_27) moveAndTurn(
              speed,
              0);
            if(kind == KIND_27) tryStartAttack(speed,0);
            break;
          case 2:
            frames = new byte[] {
              0,0,1,1,2,2,3,3};
            if(kind == KIND_8) {
              moveWithTurn(
                0,
                speed);
            }
            if(kind == KIND_1 || kind == KIND_27) moveAndTurn(
              0,
              speed);
            if(kind == KIND_27) tryStartAttack(0,speed);
            break;
          case 3:
            frames = new byte[] {
              0,0,1,1,2,2,3,3};
            if(kind == KIND_8) {
              moveWithTurn(
                -speed,
                0);
            }
            if(kind == KIND_1 || kind == KIND_27) moveAndTurn(
              -speed,
              0);
            if(kind == KIND_27) tryStartAttack(-speed,0);
            break;
        }
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
        } else {
        }
        frame = frames[frameIndex];
        break;
      // A nine-tick pause showing frame 0, entered from tryStartAttack; it then returns to state
      // 1.
      case 2:
        frames = new byte[] {
          0,0,0,0,0,0,0,0,0};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          state = 1;
        } else {
        }
        frame = frames[frameIndex];
        break;
      // A seven-tick hit flash. It counts hits and finishes by the same rule as animateStand's
      // flash.
      case 3:
        frames = new byte[] {
          0,4,0,4,0,4,0};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          cycleCount++;
          remainingSteps--;
          if(remainingSteps == 0) {
            finishX = x;
            finishY = y;
            return;
          }
          state = 1;
        } else {
        }
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Per-tick routine for kinds 2, 22 and 23. It handles only a moving state 1 and a hit state 3;
   * in any other state frame is left unchanged. Kinds 22 and 23 move on the grid; kind 2 moves
   * continuously.
   */
  public void updateSpawn() {
    switch(state) {
      case 1:
        switch(direction) {
          case 0:
            frames = new byte[] {
              0,0,1,1,2,2,3,3};
            if(kind == KIND_23 || kind == KIND_22) moveAndTurn(
              0,
              -speed);
            if(kind == KIND_2) moveWithTurn(
              0,
              -speed);
            break;
          case 1:
            frames = new byte[] {
              0,0,1,1,2,2,3,3};
            if(kind == KIND_23 || kind == KIND_22) moveAndTurn(
              speed,
              0);
            if(kind == KIND_2) moveWithTurn(
              speed,
              0);
            break;
          case 2:
            frames = new byte[] {
              0,0,1,1,2,2,3,3};
            if(kind == KIND_23 || kind == KIND_22) moveAndTurn(
              0,
              speed);
            if(kind == KIND_2) moveWithTurn(
              0,
              speed);
            break;
          case 3:
            frames = new byte[] {
              0,0,1,1,2,2,3,3};
            if(kind == KIND_23 || kind == KIND_22) moveAndTurn(
              -speed,
              0);
            if(kind == KIND_2) moveWithTurn(
              -speed,
              0);
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          } else {
          }
          frame = frames[frameIndex];
        }
        break;
      // Hit flash over frames 4 to 6, six ticks per hit.
      case 3:
        frames = new byte[] {
          4,4,5,5,6,6};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          remainingSteps--;
          cycleCount++;
          if(remainingSteps == 0) {
            finishX = x;
            finishY = y;
            return;
          }
          state = 1;
        } else {
        }
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Per-tick routine for kinds 3, 10, 21 and 24. Kind 24 turns on the grid; the rest move
   * continuously. The default frames assigned first are replaced when the enemy is in state 3.
   */
  public void animateTrot() {
    frames = new byte[] {
      0,0,1,1,2,2,1,1};
    switch(state) {
      case 1:
        switch(direction) {
          case 0:
            if(kind == KIND_24) {
              moveAndTurn(
                0,
                -speed);
            } else {
              moveWithTurn(
                0,
                -speed);
            }
            break;
          case 1:
            if(kind == KIND_24) {
              moveAndTurn(
                speed,
                0);
            } else {
              moveWithTurn(
                speed,
                0);
            }
            break;
          case 2:
            if(kind == KIND_24) {
              moveAndTurn(
                0,
                speed);
            } else {
              moveWithTurn(
                0,
                speed);
            }
            break;
          case 3:
            if(kind == KIND_24) {
              moveAndTurn(
                -speed,
                0);
            } else {
              moveWithTurn(
                -speed,
                0);
            }
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          }
          frame = frames[frameIndex];
        }
        break;
      // Unlike the other routines, one completed six-tick flash records the finish without
      // touching remainingSteps, so a single hit ends these kinds whatever their count.
      case 3:
        frames = new byte[] {
          0,3,0,3,0,3};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          finishX = x;
          finishY = y;
        }
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Called from act for kind 3 only, just before act increments animTicks. At intervals it appends
   * a 24-by-24 entry of tile type 1 at the enemy's tile corner to MapView.tileMap through
   * appendEntry. markTile treats type 1 as solid and writes into column 6 of such entries.
   */
  public void dropCheck() {
    MapView _map = level.mapView;
    // These four chooseTurn calls only test whether any direction is open. If all four return -1,
    // the enemy is boxed in and nothing is dropped. Each call also clears and refills options.
    int upDir = chooseTurn(0,speed);
    int downDir = chooseTurn(0,-speed);
    int rightDir = chooseTurn(speed,0);
    int leftDir = chooseTurn(-speed,0);
    if(upDir == -1 && downDir == -1 && rightDir == -1 && leftDir == -1) {
      return;
    } else {
    }
    // Three fixed positions where no entry is ever dropped.
    if(x == 0 && y == 72) return;
    if(x == 0 && y == 96) return;
    if(x == 24 && y == 72) return;
    // The % 50 test passes on the first call and then 50 ticks after each drop, because the reset
    // to 0 here is followed by act's increment to 1. A drop also needs the enemy active, the
    // canvas in mode 7 and no hit flash. If any of those fails, the counter runs on to the next
    // multiple of 50.
    if(animTicks % 50 == 0 && active && GameCanvas.currentState == GameCanvas.STATE_PLAYING && state != 3) {
      animTicks = 0;
      int[] pos = new int[7];
      // Integer division followed by multiplication floors to the tile grid. For non-negative x
      // with a span of 24, x = 50 gives 48.
      int _x = x / MapView.tileSpan * MapView.tileSpan;
      int _y = y / MapView.tileSize * MapView.tileSize;
      // Layout of the appended entry: type 1, tile x, tile y, 0, 24, 24, and column 6 starting at
      // 0, which markTile later overwrites with the map's stampValue.
      pos[0] = 1;
      pos[1] = _x;
      pos[2] = _y;
      pos[3] = 0;
      pos[4] = 24;
      pos[5] = 24;
      pos[6] = 0;
      MapView.tileMap = _map.appendEntry(MapView.tileMap,pos);
    } else {
    }
  }
  
  /**
   * Per-tick routine for kinds 7, 15 and 20, with sprite frames chosen per direction. Kinds 7 and
   * 20 move on the grid, and 7 also tries to attack; kind 15 moves continuously. animTicks rises
   * once per call, which drives tryStartAttack's ten-tick limit.
   */
  public void animateFly() {
    animTicks++;
    switch(state) {
      case 1:
        switch(direction) {
          case 0:
            frames = new byte[] {
              4,4,5,5,4,4,6,6};
            if(kind == KIND_7 || kind == KIND_20) {
              moveAndTurn(
                0,
                -speed);
              if(kind == KIND_7) tryStartAttack(0,-speed);
            } else {
              moveWithTurn(
                0,
                -speed);
            }
            break;
          case 1:
            frames = new byte[] {
              7,7,8,8,7,7,9,9};
            if(kind == KIND_7 || kind == KIND_20) {
              moveAndTurn(
                speed,
                0);
              if(kind == KIND_7) tryStartAttack(speed,0);
            } else {
              moveWithTurn(
                speed,
                0);
            }
            break;
          case 2:
            frames = new byte[] {
              0,0,1,1,0,0,2,2};
            if(kind == KIND_7 || kind == KIND_20) {
              moveAndTurn(
                0,
                speed);
              if(kind == KIND_7) tryStartAttack(0,speed);
            } else {
              moveWithTurn(
                0,
                speed);
            }
            break;
          case 3:
            frames = new byte[] {
              7,7,8,8,7,7,9,9};
            if(kind == KIND_7 || kind == KIND_20) {
              moveAndTurn(
                -speed,
                0);
              if(kind == KIND_7) tryStartAttack(-speed,0);
            } else {
              moveWithTurn(
                -speed,
                0);
            }
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          } else {
          }
          frame = frames[frameIndex];
        }
        break;
      // After tryStartAttack sets state 2, this holds one still frame per direction for twelve
      // ticks.
      case 2:
        switch(direction) {
          case 0:
            frames = new byte[] {
              4,4,4,4,4,4,4,4,4,4,4,4};
            break;
          case 1:
            frames = new byte[] {
              7,7,7,7,7,7,7,7,7,7,7,7};
            break;
          case 2:
            frames = new byte[] {
              0,0,0,0,0,0,0,0,0,0,0,0};
            break;
          case 3:
            frames = new byte[] {
              7,7,7,7,7,7,7,7,7,7,7,7};
            break;
        }
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          state = 1;
        } else {
        }
        frame = frames[frameIndex];
        break;
      case 3:
        frames = new byte[] {
          0,3,0,3,0,3,0,3};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          remainingSteps--;
          cycleCount++;
          if(remainingSteps == 0) {
            finishX = x;
            finishY = y;
            return;
          }
          state = 1;
        } else {
        }
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Per-tick routine for kinds 4, 12 and 18. Kinds 4 and 18 move on the grid; kind 12 moves
   * continuously. Kind 4 uses state 2 as an attack: after each hit flash it goes to state 2
   * instead of 1, and every tick of that hold calls spawnAttack.
   */
  public void animateWalk() {
    animTicks++;
    switch(state) {
      case 1:
        switch(direction) {
          case 0:
            frames = new byte[] {
              7,7,8,8,9,9,8,8};
            if(kind == KIND_4 || kind == KIND_18) moveAndTurn(
              0,
              -speed);
            if(kind == KIND_12) moveWithTurn(
              0,
              -speed);
            break;
          case 1:
            frames = new byte[] {
              4,4,5,5,6,6,5,5};
            if(kind == KIND_4 || kind == KIND_18) moveAndTurn(
              speed,
              0);
            if(kind == KIND_12) moveWithTurn(
              speed,
              0);
            break;
          case 2:
            frames = new byte[] {
              0,0,1,1,2,2,1,1};
            if(kind == KIND_4 || kind == KIND_18) moveAndTurn(
              0,
              speed);
            if(kind == KIND_12) moveWithTurn(
              0,
              speed);
            break;
          case 3:
            frames = new byte[] {
              4,4,5,5,6,6,5,5};
            if(kind == KIND_4 || kind == KIND_18) moveAndTurn(
              -speed,
              0);
            if(kind == KIND_12) moveWithTurn(
              -speed,
              0);
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          } else {
          }
          frame = frames[frameIndex];
        }
        break;
      case 2:
        switch(direction) {
          case 0:
            frames = new byte[] {
              9,9,9,9,9,9,9,9,9,9,9};
            break;
          case 1:
            frames = new byte[] {
              6,6,6,6,6,6,6,6,6,6,6};
            break;
          case 2:
            frames = new byte[] {
              2,2,2,2,2,2,2,2,2,2,2};
            break;
          case 3:
            frames = new byte[] {
              6,6,6,6,6,6,6,6,6,6,6};
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
            if(remainingSteps == 0) {
              finishX = x;
              finishY = y;
              return;
            }
            state = 1;
          } else {
          }
          frame = frames[frameIndex];
          // The hold frames for each direction are 9, 6 or 2. So for kind 4 spawnAttack runs on
          // every tick of state 2, about eleven times per hold, and each call advances the attack
          // pieces' own frame counters.
          if(kind == KIND_4) {
            if(frame == 2 || frame == 9 || frame == 6) {
              spawnAttack(direction);
            } else {
            }
          } else {
          }
        } else {
        }
        break;
      case 3:
        frames = new byte[] {
          3,0,3,0,3,0,3,0,3,0};
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
            remainingSteps--;
            cycleCount++;
            if(remainingSteps == 0) {
              finishX = x;
              finishY = y;
              return;
            }
            state = 1;
            // After each hit it survives, kind 4 goes straight into its attack hold.
            if(kind == KIND_4) {
              state = 2;
            } else {
            }
          } else {
          }
          frame = frames[frameIndex];
        } else {
        }
        break;
    }
  }
  
  /**
   * Snaps the enemy's anchor to the nearest tile corner, then walks up to three tiles outward in
   * the given direction. For each tile canPlaceAt accepts, hitPlayer damages whatever sits there
   * and moveVertical advances and draws that tile's piece. For directions 1 to 3 the walk stops at
   * the first refused tile; for direction 0 the second and third tiles are tested independently
   * once the first passes.
   */
  public void spawnAttack(int direction) {
    int avgX2 = x;
    int avgX3 = x / MapView.tileSpan * MapView.tileSpan;
    int avgX4 = x / MapView.tileSpan * MapView.tileSpan;
    int avgX5 = avgX4 + MapView.tileSpan;
    int avgY2 = y;
    int avgY3 = y / MapView.tileSize * MapView.tileSize;
    int avgY4 = y / MapView.tileSize * MapView.tileSize;
    int avgY5 = avgY4 + MapView.tileSize;
    // Rounding example with a span of 24: x = 35 is 11 past the floor of 24, within half a span,
    // so it snaps to 24; x = 37 is 13 past, so it snaps to the next corner, 48. An x already on
    // the grid is kept. y is rounded the same way.
    if(x % MapView.tileSpan != 0) {
      if(Math.abs(x - avgX3) <= MapView.tileSpan / 2) {
        avgX2 = avgX3;
      } else {
        avgX2 = avgX5;
      }
    } else {
    }
    if(y % MapView.tileSize != 0) {
      if(Math.abs(y-avgY3) <= MapView.tileSize/2) {
        avgY2 = avgY3;
      } else {
        avgY2 = avgY5;
      }
    } else {
    }
    switch (direction) {
      case 0:
        // The probe points are tile centres. The tile one row up has its bottom edge at avgY2 -
        // tileSize, so its centre lies a further half tile above that.
        if(canPlaceAt(avgX2 + MapView.tileSpan / 2,avgY2 - MapView.tileSize - MapView.tileSize / 2)) {
          hitPlayer(avgX2,avgY2 - MapView.tileSize);
          moveVertical(0,avgX2,avgY2 - MapView.tileSize,upFrame,1);
          if(canPlaceAt(avgX2 + MapView.tileSpan / 2,avgY2 - 2 * MapView.tileSize - MapView.tileSize / 2)) {
            hitPlayer(avgX2,avgY2 - 2 * MapView.tileSize);
            moveVertical(0,avgX2,avgY2 - 2 * MapView.tileSize,reserve,2);
          } else {
          }
          if(canPlaceAt(avgX2 + MapView.tileSpan / 2,avgY2 - 3 * MapView.tileSize - MapView.tileSize / 2)) {
            hitPlayer(avgX2,avgY2 - 3 * MapView.tileSize);
            moveVertical(0,avgX2,avgY2 - 3 * MapView.tileSize,burst,3);
          } else {
          }
        } else {
        }
        break;
      case 1:
        if(canPlaceAt(avgX2 + MapView.tileSpan + MapView.tileSpan / 2,avgY2 - MapView.tileSize / 2)) {
          hitPlayer(avgX2 + MapView.tileSpan,avgY2);
          moveVertical(1,avgX2 + MapView.tileSpan,avgY2,roar,1);
          if(canPlaceAt(avgX2 + 2 * MapView.tileSpan + MapView.tileSpan / 2,avgY2 - MapView.tileSize / 2)) {
            hitPlayer(avgX2 + 2 * MapView.tileSpan,avgY2);
            moveVertical(1,avgX2 + 2 * MapView.tileSpan,avgY2,lastY,2);
            if(canPlaceAt(avgX2 + 3 * MapView.tileSpan + MapView.tileSpan / 2,avgY2 - MapView.tileSize / 2)) {
              hitPlayer(avgX2 + 3 * MapView.tileSpan,avgY2);
              moveVertical(1,avgX2 + 3 * MapView.tileSpan,avgY2,pulse,3);
            } else {
            }
          } else {
          }
        } else {
        }
        break;
      case 2:
        if(canPlaceAt(avgX2 + MapView.tileSpan / 2,avgY2 + MapView.tileSize / 2)) {
          hitPlayer(avgX2,avgY2 + MapView.tileSize);
          moveVertical(2,avgX2,avgY2 + MapView.tileSize,mirror,1);
          if(canPlaceAt(avgX2 + MapView.tileSpan / 2,avgY2 + 3 * MapView.tileSize / 2)) {
            hitPlayer(avgX2,avgY2 + 2 * MapView.tileSize);
            moveVertical(2,avgX2,avgY2 + 2 * MapView.tileSize,swap,2);
            if(canPlaceAt(avgX2 + MapView.tileSpan / 2,avgY2 + 5 * MapView.tileSize / 2)) {
              hitPlayer(avgX2,avgY2 + 3 * MapView.tileSize);
              moveVertical(2,avgX2,avgY2 + 3 * MapView.tileSize,pulseTwo,3);
            } else {
            }
          } else {
          }
        } else {
        }
        break;
      case 3:
        if(canPlaceAt(avgX2 - MapView.tileSpan / 2,avgY2 - MapView.tileSize / 2)) {
          hitPlayer(avgX2 - MapView.tileSpan,avgY2);
          moveVertical(3,avgX2 - MapView.tileSpan,avgY2,spawnCount,1);
          if(canPlaceAt(avgX2 - MapView.tileSpan - MapView.tileSpan / 2,avgY2 - MapView.tileSize / 2)) {
            hitPlayer(avgX2 - 2 * MapView.tileSpan,avgY2);
            moveVertical(3,avgX2 - 2 * MapView.tileSpan,avgY2,lastX,2);
            if(canPlaceAt(avgX2 - 2 * MapView.tileSpan - MapView.tileSpan / 2,avgY2 - MapView.tileSize / 2)) {
              hitPlayer(avgX2 - 3 * MapView.tileSpan,avgY2);
              moveVertical(3,avgX2 - 3 * MapView.tileSpan,avgY2,splash,3);
            } else {
            }
          } else {
          }
        } else {
        }
        break;
    }
  }
  
  /**
   * True only when the map reports ground just inside the point, at (_x + 1, _y - 1), and
   * blockerAt returns -1 for the point itself.
   */
  public boolean canPlaceAt(int _x, int _y) {
    MapView _map = level.mapView;
    boolean ground = _map.isGround(_x + 1,_y - 1);
    int blocker = _map.blockerAt(_x,_y);
    if(ground && blocker == -1) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Applies an attack to the tile whose bottom-left corner is (_x, _y). The hero is hit if its
   * anchor lies in [_x, _x + tileSpan) and (_y - tileSize, _y] and hitReady is set. A live
   * particle is hit only if its anchor equals the corner exactly. A bullet there with life left is
   * cleared. Returns true for the first two, which end the search, and false after the bullet
   * pass.
   */
  public boolean hitPlayer(int _x, int _y) {
    GameSettings hero = level.hero;
    if(hero.x >= _x && hero.x < _x + MapView.tileSpan && hero.y <= _y && hero.y > _y - MapView.tileSize && hero.hitReady) {
      hero.state = 3;
      // lives only changes here on the last life, where state 6 replaces state 3 and lives drops
      // to 0. Unlike hitCheck, this path does not look at GameCanvas.saveEnabled.
      if(hero.lives == 1) {
        hero.state = 6;
        hero.lives--;
      } else {
      }
      hero.frameIndex = 0;
      // With hitReady cleared, neither this method nor hitCheck can hit the hero again until
      // something sets the flag back.
      hero.hitReady = false;
      return true;
    } else {
    }
    Vector _sprites = level.particles;
    for(int i = 0;i<_sprites.size();i++) {
      Particle sprite = (Particle)_sprites.elementAt(i);
      if(sprite.x == _x && sprite.y == _y) {
        if(sprite.phase != -1) {
          // Sets fuseTicks to one past LevelScreen.mineFuse and flags wasHit; what the
          // particle does with these is handled by Particle.
          sprite.fuseTicks = LevelScreen.mineFuse + 1;
          sprite.wasHit = true;
          return true;
        } else {
        }
      } else {
      }
    }
    Vector _bullets = level.bullets;
    for(int i = 0;i<_bullets.size();i++) {
      Bullet bullet = (Bullet)_bullets.elementAt(i);
      if(bullet.x == _x && bullet.y == _y) {
        if(bullet.life != 0) {
          bullet.life = 0;
        } else {
        }
      } else {
      }
    }
    return false;
  }
  
  /**
   * Despite its name, draws one attack piece. It advances the piece's counter through an
   * eleven-entry table and stores the counter back into the field chosen by slot, because the int
   * parameter is only a copy. It then draws hitBoxes[moveOption] near (_x, _y). Up and down share
   * one table, left and right the other. It also assigns the inherited frames field, which
   * animateWalk rebuilds on the next tick.
   */
  public void moveVertical(int direction,int _x,int _y,int myFrame,int slot) {
    switch(direction) {
      case 0:
        frames = new byte[] {
          -1,-1,-1,-1,8,9,8,9,8,12,13};
        // Counter trace: 3 becomes 4, reading entry 8, which is drawn; 10 becomes 11, wraps to 0
        // and reads -1, so the piece is hidden. Each piece is therefore hidden for four of every
        // eleven ticks.
        myFrame++;
        if(myFrame >= frames.length) {
          myFrame = 0;
        } else {
        }
        moveOption = frames[myFrame];
        switch(slot) {
          case 1:
            upFrame = myFrame;
            break;
          case 2:
            reserve = myFrame;
            break;
          case 3:
            burst = myFrame;
            break;
        }
        break;
      case 1:
        frames = new byte[] {
          -1,-1,-1,-1,6,7,6,7,6,10,11};
        myFrame++;
        if(myFrame >= frames.length) {
          myFrame = 0;
        } else {
        }
        moveOption = frames[myFrame];
        switch(slot) {
          case 1:
            roar = myFrame;
            break;
          case 2:
            lastY = myFrame;
            break;
          case 3:
            pulse = myFrame;
            break;
        }
        break;
      case 2:
        frames = new byte[] {
          -1,-1,-1,-1,8,9,8,9,8,12,13};
        myFrame++;
        if(myFrame >= frames.length) {
          myFrame = 0;
        } else {
        }
        moveOption = frames[myFrame];
        switch(slot) {
          case 1:
            mirror = myFrame;
            break;
          case 2:
            swap = myFrame;
            break;
          case 3:
            pulseTwo = myFrame;
            break;
        }
        break;
      case 3:
        frames = new byte[] {
          -1,-1,-1,-1,6,7,6,7,6,10,11};
        myFrame++;
        if(myFrame >= frames.length) myFrame = 0;
        moveOption = frames[myFrame];
        switch(slot) {
          case 1:
            spawnCount = myFrame;
            break;
          case 2:
            lastX = myFrame;
            break;
          case 3:
            splash = myFrame;
            break;
        }
        break;
    }
    // Hidden entries draw nothing; the advanced counter has already been saved above.
    if(moveOption == -1) return;
    drawX = _x - hitOffsets[moveOption][flipX ? 1 : 0];
    drawY = _y + hitOffsets[moveOption][3];
    // The transform byte passed to addImageRect is 1 for right, 2 for down, and 0 for both up and
    // left.
    if(direction == 1) {
      SpriteDrawer.addImageRect(72,drawX,drawY + LevelScreen.shakeOffset,hitBoxes[moveOption],36,(byte)1,1);
    } else {
      if(direction == 2) {
        SpriteDrawer.addImageRect(72,drawX,drawY + LevelScreen.shakeOffset,hitBoxes[moveOption],36,(byte)2,1);
      } else {
        SpriteDrawer.addImageRect(72,drawX,drawY + LevelScreen.shakeOffset,hitBoxes[moveOption],36,(byte)0,1);
      }
    }
  }
  
  /**
   * Per-tick routine for kinds 5, 11, 16 and 25. Kind 5 moves with moveAndClimb, which stamps
   * tiles as it goes; the others move continuously. State 2 is a nine-tick animated pause that
   * chooseTurn gives kind 25 when it rolls the reverse direction.
   */
  public void animateDive() {
    switch(state) {
      case 1:
        frames = new byte[] {
          0,0,1,1,2,2,3,3};
        switch(direction) {
          case 0:
            if(kind == KIND_5) {
              moveAndClimb(
                0,
                -speed);
            } else {
              moveWithTurn(
                0,
                -speed);
            }
            break;
          case 1:
            if(kind == KIND_5) {
              moveAndClimb(
                speed,
                0);
            } else {
              moveWithTurn(
                speed,
                0);
            }
            break;
          case 2:
            if(kind == KIND_5) {
              moveAndClimb(
                0,
                speed);
            } else {
              moveWithTurn(
                0,
                speed);
            }
            break;
          case 3:
            if(kind == KIND_5) {
              moveAndClimb(
                -speed,
                0);
            } else {
              moveWithTurn(
                -speed,
                0);
            }
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          }
          frame = frames[frameIndex];
        }
        break;
      case 2:
        frames = new byte[] {
          0,0,1,2,3,0,1,2,3};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          state = 1;
        }
        frame = frames[frameIndex];
        break;
      case 3:
        frames = new byte[] {
          0,4,0,4,0,4,0,4};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          cycleCount++;
          remainingSteps--;
          if(remainingSteps == 0) {
            finishX = x;
            finishY = y;
            return;
          }
          state = 1;
        }
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Used by kind 28 only. Speed 10, which init gives for speed code 4, lasts 101 ticks; then speed
   * drops to 4 and the counter resets.
   */
  public void tickRage() {
    if(speed == 10) {
      pauseCount++;
      if(pauseCount > 100) {
        speed = 4;
        pauseCount = 0;
      }
    }
  }
  
  /**
   * Per-tick routine for kinds 13, 17 and 28, which always move continuously. In the hit flash,
   * state 1 is restored before the hit is counted, and a finish does not return early, so frame is
   * still set from the first entry on that tick.
   */
  public void animateRise() {
    switch(state) {
      case 1:
        frames = new byte[] {
          0,0,1,1,2,2,1,1};
        switch(direction) {
          case 0:
            moveWithTurn(
              0,
              -speed);
            break;
          case 1:
            moveWithTurn(
              speed,
              0);
            break;
          case 2:
            moveWithTurn(
              0,
              speed);
            break;
          case 3:
            moveWithTurn(
              -speed,
              0);
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          }
          frame = frames[frameIndex];
        }
        break;
      case 3:
        frames = new byte[] {
          0,3,0,3,0,3,0,3};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          state = 1;
          remainingSteps--;
          cycleCount++;
          if(remainingSteps == 0) {
            finishX = x;
            finishY = y;
          }
        }
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Per-tick routine for kinds 14 and 19: continuous movement with a six-tick walk cycle and an
   * eight-tick hit flash, counted like animateStand's.
   */
  public void animateCrawl() {
    switch(state) {
      case 1:
        frames = new byte[] {
          0,0,1,1,2,2};
        switch(direction) {
          case 0:
            moveWithTurn(
              0,
              -speed);
            break;
          case 1:
            moveWithTurn(
              speed,
              0);
            break;
          case 2:
            moveWithTurn(
              0,
              speed);
            break;
          case 3:
            moveWithTurn(
              -speed,
              0);
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          } else {
          }
          frame = frames[frameIndex];
        }
        break;
      case 3:
        frames = new byte[] {
          0,3,0,3,0,3,0,3};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          cycleCount++;
          remainingSteps--;
          if(remainingSteps == 0) {
            finishX = x;
            finishY = y;
            return;
          }
          state = 1;
        } else {
        }
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Kind 32. Whatever the direction, the enemy swings along the same arc through swingMove, with
   * radius 70 around x 156, base y 168 and step 4.
   */
  public void animateBlink() {
    frames = new byte[] {
      0,0,1,1};
    switch(state) {
      case 1:
        switch(direction) {
          case 0:
          case 1:
          case 2:
          case 3:
            swingMove(70,156,168,4);
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          }
          frame = frames[frameIndex];
        }
        break;
      // Half the flash entries are -1, so on those ticks act draws nothing and the enemy cannot
      // hit the hero.
      case 3:
        frames = new byte[] {
          1,1,-1,1,-1,1,-1,1,-1,1};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          cycleCount++;
          remainingSteps--;
          if(remainingSteps == 0) {
            finishX = x;
            finishY = y;
            return;
          }
          state = 1;
        }
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Kind 31, which moves on the grid with frames chosen per direction. State 2, set by
   * snapAndSpawn after it launches a particle, plays frames 14-19 over twelve ticks. State 3
   * flashes between frames 0 and 20.
   */
  public void animateSpin() {
    switch(state) {
      case 1:
        switch(direction) {
          case 0:
            frames = new byte[] {
              5,5,6,6,7,7,8,8};
            moveAndTurn(0,-speed);
            break;
          case 1:
            frames = new byte[] {
              10,10,11,11,12,12,13,13};
            moveAndTurn(speed,0);
            break;
          case 2:
            frames = new byte[] {
              1,1,2,2,3,3,2,2};
            moveAndTurn(0,speed);
            break;
          case 3:
            frames = new byte[] {
              10,10,11,11,12,12,13,13};
            moveAndTurn(-speed,0);
            break;
        }
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          }
          frame = frames[frameIndex];
        }
        break;
      case 2:
        frames = new byte[] {
          14,14,15,15,16,16,17,17,18,18,19,19};
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
            state = 1;
          }
          frame = frames[frameIndex];
        }
        break;
      case 3:
        frames = new byte[] {
          0,0,20,20,0,0,20,20};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          cycleCount++;
          remainingSteps--;
          if(remainingSteps == 0) {
            finishX = x;
            finishY = y;
            return;
          }
          state = 1;
        }
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Kind 30. State 1 holds frame 0 while update moves the enemy through followPlayer, and
   * stepTowardTarget switches to state 5 on arrival. State 5 plays a 47-tick sequence with
   * followEnabled cleared, so following pauses, and fires one volley on the first frame 2 if
   * currentTarget asked for one.
   */
  public void animateRoar() {
    // This counter feeds currentTarget's 200-tick timer.
    animTicks++;
    switch(state) {
      case 1:
        frames = new byte[] {
          0,0};
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          } else {
          }
          frame = frames[frameIndex];
        }
        break;
      case 3:
        frames = new byte[] {
          2,2,2,-1,2,-1,2,-1,-1,2,-1,2};
        followEnabled = false;
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
            cycleCount++;
            remainingSteps--;
            if(remainingSteps == 0) {
              finishX = x;
              finishY = y;
              return;
            }
            state = 1;
            followEnabled = true;
          } else {
          }
          frame = frames[frameIndex];
        } else {
        }
        break;
      case 5:
        frames = new byte[] {
          0,0,0,1,1,1,2,2,2,1,1,1,0,0,0,1,1,1,2,2,2,1,1,1,0,0,1,1,1,2,2,2,1,1,1,0,0,0,1,1,1,2,2,2,1,1,1};
        followEnabled = false;
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
            state = 1;
            followEnabled = true;
          } else {
          }
          frame = frames[frameIndex];
          // The sequence's first 2 is at index 6, so a requested volley fires on the sixth tick of
          // state 5, and clearing wantsVolley keeps the later 2s from firing again.
          if(wantsVolley && frame == 2) {
            fireVolley();
            wantsVolley = false;
          } else {
          }
        } else {
        }
        break;
    }
  }

  /**
   * Kind 29. State 1 runs patrol, which can switch to state 7 at the ends of its path; state 7
   * plays a 28-tick animation and returns to 1. State 5 plays sixteen ticks, then returns to 1 and
   * marks the enemy idle.
   */
  public void animateRunAway() {
    switch(state) {
      case 1:
        frames = new byte[] {
          0,1,2,1};
        patrol();
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          } else {
          }
          frame = frames[frameIndex];
        }
        break;
      case 3:
        frames = new byte[] {
          0,0,-1,0,-1,0,-1,0,-1,0,-1,0};
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
            // Checked before the decrement. Once 4 or fewer hits remain, patrol's horizontal step
            // becomes +30, whatever its sign was before.
            if(remainingSteps <= 4) bobDelta = 30;
            cycleCount++;
            remainingSteps--;
            if(remainingSteps == 0) {
              finishX = x;
              finishY = y;
              return;
            }
            state = 1;
          } else {}
          frame = frames[frameIndex];
        } else {}
        break;
      case 5:
        frames = new byte[] {
          0,0,1,2,0,0,1,2,0,0,1,2,0,0,1,2};
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
            state = 1;
            idle = true;
            pauseTicks = 0;
          } else {}
          frame = frames[frameIndex];
        } else {}
        break;
      case 7:
        frames = new byte[] {
          0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          state = 1;
        } else {}
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * Kind 6. State 1 may launch a fire effect, swings on an arc (radius 70, centre x 156, base y
   * 144, step 16), and after 100 ticks switches to state 7. State 7 holds for thirteen ticks.
   * resetAfterSpawn then either drops the enemy to the hero's height in state 5 or resumes state
   * 1. State 5 spawns an effect and returns to 1.
   */
  public void animateBurst() {
    animTicks++;
    switch(state) {
      case 1:
        spawnSound();
        frames = new byte[] {
          0,0,0,1,1,1,2,2,2,3,3,3,4,4,4};
        swingMove(70,156,144,16);
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
          } else {}
          // Tested after the frame advance, so the switch to state 7 also resets frameIndex before
          // frame is read on this tick.
          if(animTicks >= 100) {
            state = 7;
            frameIndex = 0;
            animTicks = 0;
          } else {}
          frame = frames[frameIndex];
        } else {}
        break;
      case 3:
        frames = new byte[] {
          1,1,1,-1,1,-1,1,-1,1,-1,1,-1,1,-1,1};
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
            cycleCount++;
            remainingSteps--;
            if(remainingSteps == 0) {
              finishX = x;
              finishY = y;
              return;
            }
            state = 1;
          } else {}
          frame = frames[frameIndex];
        } else {}
        break;
      case 5:
        idle = false;
        frames = new byte[] {
          1,1,0,2,3,4,0,2,3,4};
        if(frames != null) {
          frameIndex++;
          if(frameIndex >= frames.length) {
            frameIndex = 0;
            state = 1;
            idle = true;
            pauseTicks = 0;
          } else {
            frame = frames[frameIndex];
            // Coming from state 7, frameIndex is 0, so the first call reads index 1, whose value
            // is 1, and spawns the effect. No other index read in this pass holds 1, so the effect
            // is spawned once per pass.
            if(frame == 1) HudRenderer.spawnEffect(x - 75,y + 51,25,0,y + 100);
          }
        } else {}
        break;
      case 7:
        frames = new byte[] {
          1,1,1,1,1,1,1,1,1,1,1,1,1};
        frameIndex++;
        if(frameIndex >= frames.length) {
          frameIndex = 0;
          resetAfterSpawn();
        } else {}
        frame = frames[frameIndex];
        break;
    }
  }
  
  /**
   * When fewer than seven ice effects are active, starts seven of them along row 3 at columns 0,
   * 2, 4 and so on up to 12. Effects are taken in ring order from LevelScreen.extraTotal, which is
   * shared state, without checking each one, so a started effect may be one still running. Each
   * start also sets LevelScreen.shakeTimer to 20.
   */
  public void fireVolley() {
    mapView = level.mapView;
    if(hasFreeSlot()) {
      for(int i = 0; i < 7; i++) {
        IceEffect shot = (IceEffect)level.iceEffects.elementAt(LevelScreen.extraTotal);
        shot.start(i * 2 * MapView.tileSpan,3 * MapView.tileSize,0);
        LevelScreen.shakeTimer = 20;
        LevelScreen.extraTotal++;
        if(LevelScreen.extraTotal >= level.iceEffects.size()) {
          LevelScreen.extraTotal = 0;
        } else {}
      }
    } else {}
  }
  
  /**
   * Counts ice effects whose state is not -1. Seven or more means no room for a volley.
   */
  public boolean hasFreeSlot() {
    Vector _shots = level.iceEffects;
    byte usedCount = 0;
    for(int i = 0; i < _shots.size(); i++) {
      if(((IceEffect)level.iceEffects.elementAt(i)).state != -1) {
        usedCount++;
      } else {}
    }
    if(usedCount >= 7) return false;
    return true;
  }
  
  /**
   * When a roll from randomRange(0,100) is a multiple of 10 and fewer than seven fire effects are
   * active, picks a random tile from columns randomRange(1,11) and rows randomRange(6,9). It
   * rerolls the tile until the map has ground there and isFreeFor accepts it. It then starts the
   * next fire effect in LevelScreen.extraCount's ring with a random direction.
   */
  public void spawnSound() {
    if(LevelScreen.randomRange(0,100) % 10 == 0 && hasFreeSound()) {
      mapView = level.mapView;
      int tileX = LevelScreen.randomRange(1,11) * MapView.tileSpan;
      int tileY = LevelScreen.randomRange(6,9) * MapView.tileSize;
      int dir = LevelScreen.randomRange(0,3);
      while(!mapView.isGround(tileX + 1,tileY - 1) || !mapView.isFreeFor(tileX + 1,tileY - 1,1)) {
        tileX = LevelScreen.randomRange(1,11) * MapView.tileSpan;
        tileY = LevelScreen.randomRange(6,9) * MapView.tileSize;
      }
      FireEffect bullet = (FireEffect)level.fireEffects.elementAt(LevelScreen.extraCount);
      bullet.start(tileX,tileY,dir);
      
      System.out.println("产生一个音符");
      LevelScreen.extraCount++;
      if(LevelScreen.extraCount >= level.fireEffects.size()) {
        LevelScreen.extraCount = 0;
      } else {}
      System.out.println("engine.soundCount:"+LevelScreen.extraCount);
    } else {}
  }
  
  /**
   * Counts fire effects whose state is not -1. Seven or more means spawnSound must wait.
   */
  public boolean hasFreeSound() {
    Vector _fires = level.fireEffects;
    byte usedCount = 0;
    for(int i = 0; i < _fires.size(); i++) {
      if(((FireEffect)level.fireEffects.elementAt(i)).state != -1) {
        usedCount++;
      } else {}
    }
    if(usedCount >= 7) return false;
    return true;
  }
  
  /**
   * Only kind 6's state 7 calls this, so the state test holds there. The y comparison then decides
   * whether the enemy jumps down to the hero's y in state 5 or returns to its arc in state 1.
   */
  public void resetAfterSpawn() {
    Actor hero = level.hero;
    if(state == 7 && y < hero.y) {
      state = 5;
      y = hero.y;
    } else {
      state = 1;
    }
  }

  // Moves back and forth along an arc of the given radius around centerX.
  public void swingMove(int radius,int centerX,int baseY,int step) {
    // centerX is a parameter, so the one-pixel shift toward a distant hero lasts only for this
    // call; callers pass the same centre on every tick.
    Actor hero = level.hero;
    if(hero.x > centerX + radius) centerX++;
    if(hero.x < centerX - radius) centerX--;
    // Rightward pass: step, then clamp at the right end and reverse there. y is baseY plus the arc
    // height from SpriteDrawer.sqrt divided by 100, and the leftward pass subtracts that height, so the
    // two passes run on opposite sides of baseY.
    if(x >= centerX - radius && movingRight) {
      x += step;
      if(x >= centerX + radius) {
        x = centerX + radius;
        movingRight = false;
      }
      y = (int)SpriteDrawer.sqrt(radius * radius - (x - centerX) * (x - centerX)) / 100 + baseY;
      return;
    }
    // Leftward pass, mirroring the one above; it clamps at the left end and turns right again.
    if(!movingRight) {
      x -= step;
      if(x <= centerX - radius) {
        x = centerX - radius;
        movingRight = true;
      }
      y = -1 * (int)SpriteDrawer.sqrt(radius * radius - (x - centerX) * (x - centerX)) / 100 + baseY;
    }
  }
  
  /**
   * Kind 29's path. The enemy runs horizontally by bobDelta between one tile from the left and
   * three tiles from the right edge. Once x passes an end, only y changes, bobbing by bobStep
   * between row 5 and (mapSize[0] - 1) rows. After more than 50 vertical steps x is clamped back
   * into range and the horizontal step reverses.
   */
  public void patrol() {
    mapView = level.mapView;
    int rightLimit = (MapView.mapSize[0] - 3) * MapView.tileSpan;
    int leftEnd = MapView.tileSpan;
    int lowerBound = 5 * MapView.tileSize;
    int upperBound = (MapView.mapSize[0] - 1) * MapView.tileSize;
    // Trace with a span of 24 and a step of 25: from x 48 the run goes 73, 98 and so on until x
    // passes rightLimit. Then only y changes until bobCounter exceeds 50, when x is clamped to
    // rightLimit and bobDelta becomes -25. The next call finds x exactly at the end, enters state
    // 7 and steps left.
    if(bobCounter > 50) {
      if(x > rightLimit) x = rightLimit;
      if(x < leftEnd) x = leftEnd;
      bobDelta = -1 * bobDelta;
      bobCounter = 0;
    } else {}
    if(x >= leftEnd && x <= rightLimit) {
      // Landing exactly on an end switches to state 7 and takes one step, but only from state 1;
      // in any other state the enemy stays at the end.
      if(x == leftEnd || x == rightLimit) {
        if(state == 1) {
          state = 7;
          x += bobDelta;
        } else {}
      } else {
        x += bobDelta;
      }
    } else {
      if(y >= lowerBound && y <= upperBound) {
        y += bobStep;
        bobCounter++;
      } else {
        // Outside the band, y snaps to the bound the step was heading for and the vertical step
        // reverses.
        y = bobStep > 0 ? upperBound : lowerBound;
        bobStep = -1 * bobStep;
      }
    }
  }
  
  /**
   * Kind 5's mover. Like moveWithTurn it tries one step along the nonzero component, but it
   * ignores map blockers, picks new directions with chooseDirection, and stamps the tile under it
   * with markTile after each step. A failed step snaps the enemy flush against the obstacle's tile
   * edge before a new direction is chosen; a -1 result keeps the current direction.
   */
  public void moveAndClimb(int velX,int velY) {
    MapView _map = level.mapView;
    int dir = -1;
    if(velY < 0) {
      if(_map.isGround(x + width / 2,y - height + velY) && !isTopBlocked(x,y) && !isOccupied(x + width / 2,y - height - 1)) {
        if(_map.isPathClear(x + 1,y - 1,x + width / 2,y - height + velY,1)) {
          y += velY;
          if(kind == KIND_5) markTile(x,y);
        } else {
          if(y > height) y = ((y - height + velY)/MapView.tileSize) * MapView.tileSize + MapView.tileSize + height;
          dir = chooseDirection(velX,velY);
        }
      } else {
        if(y > height) y = ((y - height + velY)/MapView.tileSize) * MapView.tileSize + MapView.tileSize + height;
        dir = chooseDirection(velX,velY);
      }
    } else {}
    if(velY > 0) {
      if(_map.isGround(x + width / 2,y + speed) && !isBottomBlocked(x,y) && !isOccupied(x + width/2,y + 1)) {
        if(_map.isPathClear(x + 1,y - 1,x + width / 2,y + speed,2)) {
          y += velY;
          if(kind == KIND_5) markTile(x,y);
        } else {
          // Downward snap example with tileSize 24: y 50 and velY 4 give (54 / 24) * 24 = 48.
          y = ((y + velY)/MapView.tileSize) * MapView.tileSize;
          dir = chooseDirection(velX,velY);
        }
      } else {
        y = ((y + velY)/MapView.tileSize) * MapView.tileSize;
        dir = chooseDirection(velX,velY);
      }
    } else {}
    if(velX < 0) {
      if(_map.isGround(x - speed,y - height / 2) && !isLeftBlocked(x,y) && !isOccupied(x - 1,y - height / 2)) {
        if(_map.isPathClear(x + 1,y - 1,x - speed,y - height / 2,2)) {
          x += velX;
          if(kind == KIND_5) markTile(x,y);
        } else {
          if(x + velX < 0) x = 0;
          if(x > 0) x = ((x + velX)/MapView.tileSpan) * MapView.tileSpan + MapView.tileSpan;
          dir = chooseDirection(velX,velY);
        }
      } else {
        if(x + velX < 0) x = 0;
        if(x > 0) x = ((x + velX)/MapView.tileSpan) * MapView.tileSpan + MapView.tileSpan;
        dir = chooseDirection(velX,velY);
      }
    } else {}
    if(velX > 0) {
      if(_map.isGround(x + speed + width,y - height / 2) && !isRightBlocked(x,y) && !isOccupied(x + width + 1,y - height / 2)) {
        if(_map.isPathClear(x + 1,y - 1,x + speed + width,y - height / 2,2)) {
          x += velX;
          if(kind == KIND_5) {
            // A rightward step by kind 5 also clears angry.
            angry = false;
            markTile(x,y);
          } else {}
        } else {
          if(x < MapView.mapSize[0] * MapView.tileSpan - width) x = ((x + velX + width)/MapView.tileSpan) * MapView.tileSpan - width;
          dir = chooseDirection(velX,velY);
        }
      } else {
        if(x < MapView.mapSize[0] * MapView.tileSpan - width)x = ((x + velX + width)/MapView.tileSpan) * MapView.tileSpan - width;
        dir = chooseDirection(velX,velY);
      }
    } else {}
    switch(dir) {
      case 0:
        direction = 0;
        break;
      case 1:
        direction = 1;
        break;
      case 2:
        direction = 2;
        break;
      case 3:
        direction = 3;
        break;
    }
    // Final clamps keep the whole box on the map: x in [0, map width in pixels - width] and y in
    // [height, (rows - 1) * tileSize].
    x = Math.max(0,x);
    x = Math.min(MapView.mapSize[0] * MapView.tileSpan - width,x);
    y = Math.max(height,y);
    y = Math.min((MapView.mapSize[1] - 1) * MapView.tileSize,y);
  }
  
  /**
   * Scans every MapView.tileMap entry of a solid type and writes the map's current stampValue into
   * column 6 of each entry whose cell contains the point. A match needs x within [left, left +
   * tileSpan) and y within half a tile above the entry's bottom edge. All matching entries are
   * stamped, not only the first.
   */
  public void markTile(int _x,int _y) {
    MapView _map = level.mapView;
    int stampCol = 6;
    for(int i = 0,lnght = MapView.tileMap.length;i < lnght;i++) {
      if(isSolidTile(MapView.tileMap[i][0])) {
        if(_x >= MapView.tileMap[i][1] && _x < MapView.tileMap[i][1] + MapView.tileSpan && _y <= MapView.tileMap[i][2] && _y >= MapView.tileMap[i][2] - MapView.tileSize / 2) {
          if(MapView.tileMap[i][stampCol] != _map.stampValue) MapView.tileMap[i][stampCol] = _map.stampValue;
        } else {}
      } else {}
    }
  }
  
  /**
   * Types 1, 5, 6, 7, 8 and 9 count as solid; type 1 is the type dropCheck appends.
   */
  public boolean isSolidTile(int tileType) {
    if(tileType == 1 || tileType == 5 || tileType == 7 || tileType == 6 || tileType == 8 || tileType == 9) {
      return true;
    }
    return false;
  }
  
  /**
   * Fills options with each direction that has ground one step ahead, is not at the map edge, has
   * no blocking particle one pixel out and a clear path according to isPathClear. Returns -1 if
   * none qualifies. A random pick is rerolled while it reverses the current motion and more than
   * one option exists, so the enemy reverses only at a dead end. Unlike chooseTurn, it does not
   * consult blockerAt.
   */
  public int chooseDirection(int velX,int velY) {
    MapView _map = level.mapView;
    int opposite = -1;
    // The reverse of the current motion: moving right (velX > 0) makes 3, left, the reverse.
    // Callers set only one component, so only one of these tests applies.
    if(velX > 0) opposite = 3;
    if(velX < 0) opposite = 1;
    if(velY > 0) opposite = 0;
    if(velY < 0) opposite = 2;
    if(!options.isEmpty()) options.removeAllElements();
    if(_map.isGround(x + width / 2,y - height - speed)) {
      if(!isTopBlocked(x,y)) {
        if(!isOccupied(x + width / 2,y - height - 1)) {
          if(_map.isPathClear(x + 1,y - 1,x + width / 2,y - height - speed,1)) {
            options.addElement(upOption);
          } else {}
        } else {}
      } else {}
    } else {}
    if(_map.isGround(x + width / 2,y + speed)) {
      if(!isBottomBlocked(x,y)) {
        if(!isOccupied(x + width / 2,y + 1)) {
          if(_map.isPathClear(x + 1,y - 1,x + width / 2,y + speed,1)) {
            options.addElement(downOption);
          } else {}
        } else {}
      } else {}
    } else {}
    if(_map.isGround(x - speed,y - height / 2)) {
      if(!isLeftBlocked(x,y)) {
        if(!isOccupied(x - 1,y - height / 2)) {
          if(_map.isPathClear(x + 1,y - 1,x - speed,y - height / 2,1)) {
            options.addElement(leftOption);
          } else {}
        } else {}
      } else {}
    } else {}
    if(_map.isGround(x + speed + width,y - height / 2)) {
      if(!isRightBlocked(x,y)) {
        if(!isOccupied(x + width + 1,y - height / 2)) {
          if(_map.isPathClear(x + 1,y - 1,x + speed + width,y - height / 2,1)) {
            options.addElement(rightOption);
          } else {}
        } else {}
      } else {}
    } else {}
    int idx = LevelScreen.randomRange(0,options.size() - 1);
    int choice = 0;
    if(options.size() == 0) {
      return -1;
    } else {
      choice = ((TurnOption)options.elementAt(idx)).direction;
    }
    while((choice == opposite && options.size() != 1) || options.size() == 0) {
      idx = LevelScreen.randomRange(0,options.size() - 1);
      choice = ((TurnOption)options.elementAt(idx)).direction;
    }
    return choice;
  }
  
  /**
   * Draws the score in 12-pixel steps from _x, starting at the highest nonzero digit a block
   * tests. For the scores init produces, exactly one block runs: 300 has digits 3, 0, 0 and only
   * the hundreds block draws them, and 1000 is drawn by the thousands block alone. A score of 0
   * draws nothing.
   */
  public void drawNumber(int num,int _x,int _y) {
    int d1 = num % 10;
    int d2 = num % 100 / 10;
    int d3 = num % 1000 / 100;
    int d4 = num % 10000 / 1000;
    if(d2 != 0) {
      drawDigit(_x,_y,d2);
      drawDigit(_x + 12,_y,d1);
    } else {}
    if(d3 != 0) {
      drawDigit(_x,_y,d3);
      drawDigit(_x + 12,_y,d2);
      drawDigit(_x + 24,_y,d1);
    } else {}
    if(d4 != 0) {
      drawDigit(_x,_y,d4);
      drawDigit(_x + 12,_y,d3);
      drawDigit(_x + 24,_y,d2);
      drawDigit(_x + 36,_y,d1);
    } else {}
  }
  
  /**
   * Draws the clip for one digit, taken from level.game.scoreDigits by its value, at (_x, _y).
   */
  public void drawDigit(int _x,int _y,int digit) {
    SpriteDrawer.addImageRect(92,_x,_y,level.game.scoreDigits[digit],36,(byte)0,510);
  }
  
  /**
   * True when the hero's tile is this enemy's tile or one of the eight around it, meaning rows and
   * columns each differ by less than 2.
   */
  public boolean nearPlayer() {
    Actor hero = level.hero;
    int row1 = hero.y / MapView.tileSize;
    int col1 = hero.x / MapView.tileSpan;
    int row2 = y / MapView.tileSize;
    int col2 = x / MapView.tileSpan;
    if(Math.abs(row1 - row2) < 2 && Math.abs(col1 - col2) < 2) return true;
    return false;
  }
  
  /**
   * Steers around particles in phase 0, using the tile row and column of each anchor. Same row
   * while moving sideways: prefer down, then up. Same column while moving vertically: right, then
   * left. One or two rows lower while moving down: up. Higher while moving up: down. One or two
   * columns right while moving right: left. Left while moving left: right. The first rule that
   * matches an allowed option decides, and -1 means no change.
   */
  public int findTurnOption(int direction,Vector allowed) {
    Vector enemies = level.particles;
    int enemyRow = 0;
    int enemyCol = 0;
    int rowDiff = 0;
    int colDiff = 0;
    mapView = level.mapView;
    // rowDiff and colDiff below hold each particle's row and column, not differences. Rows grow
    // with y, so rowDiff == enemyRow + 1 means the particle is one row lower.
    enemyRow = y / MapView.tileSize;
    enemyCol = x / MapView.tileSpan;
    for(int i = 0; i < enemies.size(); i++) {
      Particle enemy = (Particle)enemies.elementAt(i);
      if(enemy.phase == 0) {
        rowDiff = enemy.y / MapView.tileSize;
        colDiff = enemy.x / MapView.tileSpan;
        if(enemyRow == rowDiff && (direction == 3 || direction == 1)) {
          if(allowed.contains(downOption)) {
            return 2;
          } else {}
          if(allowed.contains(upOption)) {
            return 0;
          } else {}
        } else {}
        if(enemyCol == colDiff && (direction == 0 || direction == 2)) {
          if(allowed.contains(rightOption)) {
            return 1;
          } else {
            if(allowed.contains(leftOption)) return 3; else {}
          }
        } else {}
        if(enemyRow + 1 == rowDiff || enemyRow + 2 == rowDiff) {
          if(direction == 2) {
            if(allowed.contains(upOption)) {
              return 0;
            } else {}
          } else {}
        } else {}
        if(enemyRow - 1 == rowDiff || enemyRow - 2 == rowDiff) {
          if(direction == 0) {
            if(allowed.contains(downOption)) {
              return 2;
            } else {}
          } else {}
        } else {}
        if(enemyCol + 1 == colDiff || enemyCol + 2 == colDiff) {
          if(direction == 1) {
            if(allowed.contains(leftOption)) {
              return 3;
            } else {}
          } else {}
        } else {}
        if(enemyCol - 1 == colDiff || enemyCol - 2 == colDiff) {
          if(direction == 3) {
            if(allowed.contains(rightOption)) {
              return 1;
            } else {}
          } else {}
        } else {}
      } else {}
    }
    return -1;
  }
  
  /**
   * Kind 31's particle launch. If fewer than maxCount particles are in phase 0 with slot 0, it
   * snaps to the nearest tile corner using the same rounding as spawnAttack. When no live particle
   * already sits exactly there, it launches the particle at the hero's spawnIndex, enters state 2
   * and advances that ring index, which wraps at the size of the particle list.
   */
  public void snapAndSpawn(int spawnKind,int maxCount) {
    if(countSpriteIn(0,maxCount)) {
      int avgX2 = x;
      int avgX3 = x / MapView.tileSpan * MapView.tileSpan;
      int avgX4 = x / MapView.tileSpan * MapView.tileSpan;
      int avgX5 = avgX4 + MapView.tileSpan;
      int avgY2 = y;
      int avgY3 = y / MapView.tileSize * MapView.tileSize;
      int avgY4 = y / MapView.tileSize * MapView.tileSize;
      int avgY5 = avgY4 + MapView.tileSize;
      if(x % MapView.tileSpan != 0) {
        if(Math.abs(x - avgX3) <= MapView.tileSpan / 2) {
          avgX2 = avgX3;
        } else {
          avgX2 = avgX5;
        }
      } else {
      }
      if(y % MapView.tileSize != 0) {
        if(Math.abs(y-avgY3) <= MapView.tileSize/2) {
          avgY2 = avgY3;
        } else {
          avgY2 = avgY5;
        }
      } else {
      }
      if(!isTileOccupied(avgX2,avgY2)) {
        ((Particle)level.particles.elementAt(level.hero.spawnIndex)).launch(avgX2,avgY2,0,0,true);
        state = 2;
        level.hero.spawnIndex++;
        if(level.hero.spawnIndex >= level.particles.size()) level.hero.spawnIndex = 0;
      }
    } else {}
  }
  
  /**
   * Counts particles in phase 0 with the given slot into the spriteCount field, which is reset to
   * 0 before either return. Returns true when the count is below maxCount.
   */
  public boolean countSpriteIn(int slot,int maxCount) {
    Vector _sprites = level.particles;
    for(int i = 0; i<_sprites.size(); i++) {
      if(((Particle)_sprites.elementAt(i)).phase == 0) {
        if(((Particle)_sprites.elementAt(i)).slot == slot) {
          spriteCount++;
        } else {
        }
      } else {
      }
    }
    if(spriteCount < maxCount) {
      spriteCount = 0;
      return true;
    } else {
      spriteCount = 0;
      return false;
    }
  }
  
  /**
   * Matches exactly: a particle not in phase -1 whose anchor equals (_x, _y). A particle one pixel
   * away does not count.
   */
  public boolean isTileOccupied(int _x,int _y) {
    Vector _sprites = level.particles;
    for(int i = 0; i < _sprites.size(); i++) {
      if(((Particle)_sprites.elementAt(i)).phase != -1) {
        if(((Particle)_sprites.elementAt(i)).x != _x || ((Particle)_sprites.elementAt(i)).y != _y) {
        } else {
          return true;
        }
      } else {
      }
    }
    return false;
  }
  
  /**
   * Counts busy trap effects. Up to five busy still allows another start; six or more refuse it.
   */
  public boolean hasSpaceForBullet() {
    Vector _bullets = level.trapEffects;
    int usedCount = 0;
    for(int i = 0; i < _bullets.size(); i++) {
      if(((TrapEffect)_bullets.elementAt(i)).busy) {
        usedCount++;
      } else {
      }
    }
    if(usedCount > 5) {
      return false;
    } else {
    }
    return true;
  }
  
  /**
   * Kind 32 calls this on every update tick. When space allows, it starts the trap effect at
   * bulletIndex with the next shootSlot. Slots 0 and 1 spawn 8 pixels left of x and 17 above y,
   * slots 3 and 4 spawn 6 right of x at the same height, and slot 2 spawns at the anchor.
   */
  public void fireShots() {
    if(hasSpaceForBullet()) {
      shootSlot++;
      if(shootSlot > 4) shootSlot = 0;
      int spawnX = 0;
      int spawnY = 0;
      switch (shootSlot) {
        case 0:
        case 1:
          spawnX = x - 8;
          spawnY = y - 17;
          break;
        case 2:
          spawnX = x;
          spawnY = y;
          break;
        case 3:
        case 4:
          spawnX = x + 6;
          spawnY = y - 17;
          break;
      }
      ((TrapEffect)level.trapEffects.elementAt(bulletIndex)).start(spawnX,spawnY,shootSlot,true);
      bulletIndex++;
      if(bulletIndex >= 30) bulletIndex = 0;
    } else {
    }
  }
  
  /**
   * Per-tick logic. flipX is cleared, then the routine for this kind runs. Several kinds share one
   * routine, which tells them apart by kind internally.
   */
  public void update() {
    flipX = false;
    switch (kind) {
      case 0:
        animateStand();
        break;
      case 1:
        animateSlide();
        break;
      case 2:
        updateSpawn();
        break;
      case 3:
        animateTrot();
        break;
      case 4:
        animateWalk();
        if(kind == KIND_12) updateRage();
        break;
      case 5:
        animateDive();
        if(kind == KIND_16) updateRage();
        break;
      case 6:
        animateBurst();
        break;
      case 7:
        animateFly();
        break;
      case 8:
        animateSlide();
        break;
      case 9:
        animateStand();
        break;
      case 10:
        animateTrot();
        break;
      case 11:
        animateDive();
        break;
      case 12:
        animateWalk();
        if(kind == KIND_12) updateRage();
        break;
      case 13:
        animateRise();
        break;
      case 14:
        animateCrawl();
        break;
      case 15:
        animateFly();
        break;
      case 16:
        animateDive();
        if(kind == KIND_16) updateRage();
        break;
      case 17:
        animateRise();
        break;
      case 18:
        animateWalk();
        if(kind == KIND_12) updateRage();
        break;
      case 19:
        animateCrawl();
        break;
      case 20:
        animateFly();
        break;
      case 21:
        animateTrot();
        break;
      case 22:
        updateSpawn();
        break;
      case 23:
        updateSpawn();
        break;
      case 24:
        animateTrot();
        break;
      case 25:
        animateDive();
        if(kind == KIND_16) updateRage();
        break;
      case 26:
        animateStand();
        break;
      case 27:
        animateSlide();
        break;
      case 28:
        animateRise();
        if(kind == KIND_28) tickRage();
        break;
      case 29:
        animateRunAway();
        break;
      case 30:
        animateRoar();
        // Following runs after the animation step. stepTowardTarget sets state 1 on every call
        // that moves, replacing whatever state animateRoar left. It skips while followEnabled is false,
        // during state 5 and the hit flash of state 3.
        if(followEnabled) followPlayer();
        break;
      case 31:
        animateSpin();
        // Given operator precedence, a spawn is tried when the rank is 35 and the counter is a
        // multiple of 100, or when it is a multiple of 20 and the hero is within one tile. At most
        // four phase-0 slot-0 particles are allowed.
        spawnTicks++;
        if(spawnTicks > 200) spawnTicks = 1;
        if(level.gameRank == 35 && spawnTicks % 100 == 0 || spawnTicks % 20 == 0 && nearPlayer()) {
          snapAndSpawn(kind,4);
        } else {
        }
        // In rank 35 a burst at speed 10 starts every 50 ticks. dangerTicks ends any stretch at
        // speed 10 after 30 ticks, setting speed 6, whatever raised it.
        if(level.gameRank == 35 && spawnTicks % 50 == 0) {
          speed = 10;
          dangerTicks = 0;
        } else {
        }
        if(speed == 10) dangerTicks++;
        if(dangerTicks >= 30) {
          speed = 6;
          dangerTicks = 0;
        } else {
        }
        break;
      case 32:
        animateBlink();
        fireShots();
        break;
    }
  }

  /**
   * Sets speed to hurtSpeed, 8 pixels per tick.
   */
  public void setRaw() {
    speed = hurtSpeed;
  }
  
  /**
   * Edge tests on the anchor: isLeftBlocked at x <= 0, isRightBlocked when the box touches the
   * right map edge, isTopBlocked when the box's top reaches y 0 (it guards upward moves), and
   * isBottomBlocked at the bottom row (it guards downward moves).
   */
  boolean isLeftBlocked(int _x,int _y) {
    if(_x <= 0) return true;
    return false;
  }
  
  boolean isRightBlocked(int _x,int _y) {
    if(_x >= MapView.mapSize[0] * MapView.tileSpan - width) return true;
    return false;
  }
  
  boolean isTopBlocked(int _x,int _y) {
    if(_y <= height) return true;
    return false;
  }
  
  boolean isBottomBlocked(int _x,int _y) {
    if(_y >= (MapView.mapSize[1] - 1) * MapView.tileSize) return true;
    return false;
  }
  
  /**
   * Contact damage from this enemy, returning true when the hero is hit. While
   * LevelScreen.longFlag is set and itemTimer has not passed longLimit, no damage is done. Any
   * later call clears both flags, and every enemy sees that. Kinds 6 and 30 test a larger area
   * first and fall through to the single-tile test when it misses. On the last life, unless
   * GameCanvas.saveEnabled is 1, the hero goes to state 6 and lives to 0.
   */
  public boolean hitCheck() {
    GameSettings hero = level.hero;
    if(LevelScreen.longFlag && LevelScreen.itemTimer <= LevelScreen.longLimit) return false;
    LevelScreen.longFlag = false;
    LevelScreen.itemTimer = 0;
    if(!active) return false;
    // Kind 6's area: hero x from one tile left of x to three tiles right of it, hero y from one
    // tile above y down to tileSpan below it.
    if(kind == KIND_6 && hero.x >= x - MapView.tileSpan && hero.x < x + MapView.tileSpan * 3 && hero.y <= y + MapView.tileSpan && hero.y > y - MapView.tileSize && hero.hitReady) {
      hero.state = 3;
      if(hero.lives == 1 && GameCanvas.saveEnabled != 1) {
        hero.state = 6;
        hero.lives--;
      } else {
      }
      hero.hitReady = false;
      hero.frameIndex = 0;
      return true;
    }
    // Kind 30's area is centred on x, half the width on each side, and one tile tall above y.
    if(kind == KIND_30 && hero.x >= x - width / 2 && hero.x < x + width / 2 && hero.y <= y && hero.y > y - MapView.tileSize && hero.hitReady) {
      hero.state = 3;
      if(hero.lives == 1 && GameCanvas.saveEnabled != 1) {
        hero.state = 6;
        hero.lives--;
      } else {
      }
      hero.hitReady = false;
      hero.frameIndex = 0;
      return true;
    }
    if(hero.x >= x && hero.x < x + MapView.tileSpan && hero.y <= y && hero.y > y - MapView.tileSize && hero.hitReady) {
      hero.state = 3;
      if(hero.lives == 1 && GameCanvas.saveEnabled != 1) {
        hero.state = 6;
        hero.lives--;
      } else {
      }
      hero.frameIndex = 0;
      hero.hitReady = false;
      return true;
    }
    return false;
  }
  
  /**
   * True when any particle flagged blocking reports overlap with the point through its overlaps
   * method. isOccupiedBy below performs the same check.
   */
  public boolean isOccupied(int _x,int _y) {
    Vector _sprites = level.particles;
    for(int k = 0; k < _sprites.size(); k++) {
      Particle spr = (Particle)_sprites.elementAt(k);
      if(spr.blocking) {
        if(spr.overlaps(spr.x,spr.y,_x,_y)) {
          return true;
        } else {
        }
      } else {
      }
    }
    return false;
  }
  
  public boolean isOccupiedBy(int _x,int _y) {
    Vector _sprites = level.particles;
    for(int k = 0; k < _sprites.size(); k++) {
      Particle spr = (Particle)_sprites.elementAt(k);
      if(spr.blocking) {
        if(spr.overlaps(spr.x,spr.y,_x,_y)) {
          return true;
        } else {
        }
      } else {
      }
    }
    return false;
  }
  
  /**
   * Grid mover used by most kinds. It tries one step along the nonzero component; a blocked step
   * does not move or snap, it only picks a new direction with chooseTurn. A successful step that
   * lands exactly on a tile boundary is a decision point: chooseTurn picks a random open
   * direction, then, if the hero shares the row or column, the enemy turns toward it when that way
   * is open. A result of -1 keeps the current direction.
   */
  public void moveAndTurn(int velX,int velY) {
    MapView _map = level.mapView;
    Actor hero = level.hero;
    // Hero and enemy tiles are taken before the step, so the chase test compares the old row and
    // column. When both row and column match, the column rule, applied last, wins.
    int row1 = hero.y / MapView.tileSize;
    int row2 = y / MapView.tileSize;
    int col1 = hero.x / MapView.tileSpan;
    int col2 = x / MapView.tileSpan;
    int dir = -1;
    // One roll per call. At a boundary kind 1 turns only when the roll is even; otherwise it keeps
    // going straight unless the hero rule turns it.
    int randVal = LevelScreen.randomRange(0,10);
    if(velY < 0) {
      int st = _map.blockerAt(x + width / 2,y - height - 1);
      // Kinds 18 and 20 pass through map blockers.
      if(kind == KIND_18 || kind == KIND_20) st = -1;
      if(_map.isGround(x + width / 2,y - height + velY) && st == -1 && !isTopBlocked(x,y) && !isOccupied(x + width / 2,y - height - 1)) {
        if(_map.isPathClear(x + 1,y - 1,x + width / 2,y - height + velY,1)) {
          y += velY;
          // Boundary example with tileSize 24 and speed 4: y going from 52 to 48 triggers a
          // decision. A speed that does not divide the tile size lands on boundaries only from
          // some starting values.
          if(y % MapView.tileSize == 0) {
            if(kind == KIND_1) {
              // Its result is discarded, but the call refills options, so turnTowardPlayerX/Y
              // below read the options for the new position.
              chooseTurn(velX,velY);
              if(randVal % 2 == 0) {
                dir = chooseTurn(velX,velY);
              } else {
              }
            } else {
              dir = chooseTurn(velX,velY);
            }
            if(row1 == row2) {
              int t = turnTowardPlayerX();
              if(t != -1) dir = t; else {}
            } else {
            }
            if(col1 == col2) {
              int t = turnTowardPlayerY();
              if(t != -1) dir = t; else {}
            } else {
            }
          } else {
          }
        } else {
          dir = chooseTurn(velX,velY);
        }
      } else {
        dir = chooseTurn(velX,velY);
      }
    } else {}
    if(velY > 0) {
      int st = _map.blockerAt(x + width / 2,y);
      if(kind == KIND_18 || kind == KIND_20) st = -1;
      if(_map.isGround(x + width / 2,y + speed - 1) && st == -1 && !isBottomBlocked(x,y) && !isOccupied(x + width / 2,y + 1)) {
        if(_map.isPathClear(x + 1,y - 1,x + width / 2,y + speed - 1,1)) {
          y += velY;
          if(y % MapView.tileSize == 0) {
            if(kind == KIND_1) {
              chooseTurn(velX,velY);
              if(randVal % 2 == 0) {
                dir = chooseTurn(velX,velY);
              } else {
              }
            } else {
              dir = chooseTurn(velX,velY);
            }
            if(row1 == row2) {
              int t = turnTowardPlayerX();
              if(t != -1) dir = t; else {}
            } else {
            }
            if(col1 == col2) {
              int t = turnTowardPlayerY();
              if(t != -1) dir = t; else {}
            } else {
            }
          } else {
          }
        } else {
          dir = chooseTurn(velX,velY);
        }
      } else {
        dir = chooseTurn(velX,velY);
      }
    } else {}
    if(velX < 0) {
      int st = _map.blockerAt(x - 1,y - height / 2);
      if(kind == KIND_18 || kind == KIND_20) st = -1;
      if(_map.isGround(x - speed,y - height / 2) && st == -1 && !isLeftBlocked(x,y) && !isOccupied(x - 1,y - height / 2)) {
        if(_map.isPathClear(x + 1,y - 1,x - speed,y - height / 2,1)) {
          x += velX;
          if(x % MapView.tileSpan == 0) {
            if(kind == KIND_1) {
              chooseTurn(velX,velY);
              if(randVal % 2 == 0) {
                dir = chooseTurn(velX,velY);
              } else {
              }
            } else {
              dir = chooseTurn(velX,velY);
            }
            if(row1 == row2) {
              int t = turnTowardPlayerX();
              if(t != -1) dir = t; else {}
            } else {}
            if(col1 == col2) {
              int t = turnTowardPlayerY();
              if(t != -1) dir = t; else {}
            } else {}
          } else {
          }
        } else {
          dir = chooseTurn(velX,velY);
        }
      } else {
        dir = chooseTurn(velX,velY);
      }
    } else {}
    if(velX > 0) {
      int st = _map.blockerAt(x + width + 1,y - height / 2);
      if(kind == KIND_18 || kind == KIND_20) st = -1;
      if(_map.isGround(x + speed + width - 1,y - height / 2) && st == -1 && !isRightBlocked(x,y) && !isOccupied(x + width + 1,y - height / 2)) {
        if(_map.isPathClear(x + 1,y - 1,x + speed + width - 1,y - height / 2,1)) {
          x += velX;
          if(x % MapView.tileSpan == 0) {
            if(kind == KIND_1) {
              chooseTurn(velX,velY);
              if(randVal % 2 == 0) {
                dir = chooseTurn(velX,velY);
              } else {}
            } else {
              dir = chooseTurn(velX,velY);
            }
            if(row1 == row2) {
              int t = turnTowardPlayerX();
              if(t != -1) dir = t; else {}
            } else {}
            if(col1 == col2) {
              int t = turnTowardPlayerY();
              if(t != -1) dir = t; else {}
            } else {}
          } else {}
        } else {
          dir = chooseTurn(velX,velY);
        }
      } else {
        dir = chooseTurn(velX,velY);
      }
    } else {}
    switch(dir) {
      case 0:
        direction = 0;
        break;
      case 1:
        direction = 1;
        break;
      case 2:
        direction = 2;
        break;
      case 3:
        direction = 3;
        break;
    }
    // Same final clamps as the other movers: the whole box stays inside the map.
    x = Math.max(0,x);
    x = Math.min(MapView.mapSize[0] * MapView.tileSpan - width,x);
    y = Math.max(height,y);
    y = Math.min((MapView.mapSize[1] - 1) * MapView.tileSize,y);
  }
  
  /**
   * Continuous mover: the enemy keeps stepping until something blocks it. Then it snaps flush to
   * the obstacle's tile edge, picks a direction with chooseTurn and, for kind 16, ends the rage at
   * walkSpeed. Kinds 17, 18 and 20 ignore map blockers, in this method and in chooseTurn.
   */
  public void moveWithTurn(int velX,int velY) {
    MapView _map = level.mapView;
    int dir = -1;
    if(velY < 0) {
      int st = _map.blockerAt(x + width / 2,y - height - 1);
      if(kind == KIND_17 || kind == KIND_18 || kind == KIND_20) st = -1;
      if(_map.isGround(x + width / 2,y - height + velY) && st == -1 && !isTopBlocked(x,y) && !isOccupied(x + width / 2,y - height - 1)) {
        if(_map.isPathClear(x + 1,y - 1,x + width / 2,y - height + velY,1)) {
          y += velY;
        } else {
          // Upward snap example with tileSize 24 and height 24: y 50 and velY -4 give (22 / 24) *
          // 24 + 24 + 24 = 48, putting the box's top at 24. The snap is skipped once y is down at
          // height.
          if(y > height) y = ((y - height + velY)/MapView.tileSize) * MapView.tileSize + MapView.tileSize + height;
          dir = chooseTurn(velX,velY);
          if(kind == KIND_16) {
            speed = walkSpeed;
            angry = false;
          } else {
          }
        }
      } else {
        if(y > height) y = ((y - height + velY)/MapView.tileSize) * MapView.tileSize + MapView.tileSize + height;
        dir = chooseTurn(velX,velY);
        if(kind == KIND_16) {
          speed = walkSpeed;
          angry = false;
        } else {
        }
      }
    } else {}
    if(velY > 0) {
      int st = _map.blockerAt(x + width / 2,y + 1);
      if(kind == KIND_17 || kind == KIND_18 || kind == KIND_20) st = -1;
      if(_map.isGround(x + width / 2,y + speed) && st == -1 && !isBottomBlocked(x,y) && !isOccupied(x + width/2,y + 1)) {
        if(_map.isPathClear(x + 1,y - 1,x + width / 2,y + speed,1)) {
          y += velY;
        } else {
          y = ((y + velY)/MapView.tileSize) * MapView.tileSize;
          dir = chooseTurn(velX,velY);
          if(kind == KIND_16) {
            speed = walkSpeed;
            angry = false;
          } else {
          }
        }
      } else {
        y = ((y + velY)/MapView.tileSize) * MapView.tileSize;
        dir = chooseTurn(velX,velY);
        if(kind == KIND_16) {
          speed = walkSpeed;
          angry = false;
        } else {
        }
      }
    } else {}
    if(velX < 0) {
      int st = _map.blockerAt(x - 1,y - height / 2);
      if(kind == KIND_17 || kind == KIND_18 || kind == KIND_20) st = -1;
      if(_map.isGround(x - speed,y - height / 2) && st == -1 && !isLeftBlocked(x,y) && !isOccupied(x - 1,y - height/2)) {
        if(_map.isPathClear(x + 1,y - 1,x - speed,y - height / 2,1)) {
          x += velX;
        } else {
          if(x + velX < 0) x = 0;
          if(x > 0) x = ((x + velX)/MapView.tileSpan) * MapView.tileSpan + MapView.tileSpan;
          dir = chooseTurn(velX,velY);
          if(kind == KIND_16) {
            speed = walkSpeed;
            angry = false;
          } else {
          }
        }
      } else {
        if(x + velX < 0) x = 0;
        if(x > 0) x = ((x + velX)/MapView.tileSpan) * MapView.tileSpan + MapView.tileSpan;
        dir = chooseTurn(velX,velY);
        if(kind == KIND_16) {
          speed = walkSpeed;
          angry = false;
        } else {
        }
      }
    } else {}
    if(velX > 0) {
      int st = _map.blockerAt(x + width + 1,y - height / 2);
      if(kind == KIND_17 || kind == KIND_18 || kind == KIND_20) st = -1;
      if(_map.isGround(x + speed + width,y - height / 2) && st == -1 && !isRightBlocked(x,y) && !isOccupied(x + width+1,y - height / 2)) {
        if(_map.isPathClear(x + 1,y - 1,x + speed + width,y - height / 2,1)) {
          x += velX;
        } else {
          // Rightward snap example: x 30, velX 4 and width 24 give (58 / 24) * 24 - 24 = 24, so
          // the right edge sits on the tile boundary at 48.
          if(x < MapView.mapSize[0] * MapView.tileSpan - width) x = ((x + velX + width)/MapView.tileSpan) *MapView.tileSpan - width;
          dir = chooseTurn(velX,velY);
          if(kind == KIND_16) {
            speed = walkSpeed;
            angry = false;
          } else {
          }
        }
      } else {
        if(x < MapView.mapSize[0] * MapView.tileSpan - width) x = ((x + velX + width)/MapView.tileSpan) *MapView.tileSpan - width;
        dir = chooseTurn(velX,velY);
        if(kind == KIND_16) {
          speed = walkSpeed;
          angry = false;
        } else {}
      }
    } else {}
    switch(dir) {
      case 0:
        direction = 0;
        break;
      case 1:
        direction = 1;
        break;
      case 2:
        direction = 2;
        break;
      case 3:
        direction = 3;
        break;
    }
    x = Math.max(0,x);
    x = Math.min(MapView.mapSize[0] * MapView.tileSpan - width,x);
    y = Math.max(height,y);
    y = Math.min((MapView.mapSize[1] - 1) * MapView.tileSize,y);
  }
  
  /**
   * Same option scan as chooseDirection, with an extra blockerAt test per direction that kinds 17,
   * 18 and 20 skip. A random option that reverses the current motion is rerolled unless it is the
   * only one, and each reroll puts kinds 0 and 25 into their state-2 pause. For kind 31, or any
   * enemy when gameRank is 27, findTurnOption may then replace the choice to steer clear of
   * particles. Returns -1 with no options.
   */
  public int chooseTurn(int velX,int velY) {
    MapView _map = level.mapView;
    int st;
    int opposite = -1;
    if(velX > 0) opposite = 3;
    if(velX < 0) opposite = 1;
    if(velY > 0) opposite = 0;
    if(velY < 0) opposite = 2;
    if(!options.isEmpty()) options.removeAllElements();
    st = _map.blockerAt(x + width / 2,y - height - 1);
    if(kind == KIND_17 || kind == KIND_18 || kind == KIND_20) st = -1;
    if(_map.isGround(x + width / 2,y - height - speed) && st == -1) {
      if(!isTopBlocked(x,y)) {
        if(!isOccupied(x + width / 2,y - height - 1)) {
          if(_map.isPathClear(x + 1,y - 1,x + width / 2,y - height - speed,1)) {
            options.addElement(upOption);
          } else {}
        } else {}
      } else {}
    } else {}
    st = _map.blockerAt(x + width / 2,y + 1);
    if(kind == KIND_17 || kind == KIND_18 || kind == KIND_20) st = -1;
    if(_map.isGround(x + width / 2,y + speed) && st == -1) {
      if(!isBottomBlocked(x,y)) {
        if(!isOccupied(x + width / 2,y + 1)) {
          if(_map.isPathClear(x + 1,y - 1,x + width / 2,y + speed,1)) {
            options.addElement(downOption);
          } else {}
        } else {}
      } else {}
    } else {}
    st = _map.blockerAt(x - 1,y - height / 2);
    if(kind == KIND_17 || kind == KIND_18 || kind == KIND_20) st = -1;
    if(_map.isGround(x - speed,y - height / 2) && st == -1) {
      if(!isLeftBlocked(x,y)) {
        if(!isOccupied(x - 1,y - height / 2)) {
          if(_map.isPathClear(x + 1,y - 1,x - speed,y - height / 2,1)) {
            options.addElement(leftOption);
          } else {}
        } else {}
      } else {}
    } else {}
    st = _map.blockerAt(x + width + 1,y - height / 2);
    if(kind == KIND_17 || kind == KIND_18 || kind == KIND_20) st = -1;
    if(_map.isGround(x + speed + width,y - height / 2) && st == -1) {
      if(!isRightBlocked(x,y)) {
        if(!isOccupied(x + width + 1,y - height / 2)) {
          if(_map.isPathClear(x + 1,y - 1,x + speed + width,y - height / 2,1)) {
            options.addElement(rightOption);
          } else {}
        } else {}
      } else {}
    } else {}
    int idx = LevelScreen.randomRange(0,options.size() - 1);
    int choice = 0;
    if(options.size() == 0) {
      return -1;
    } else {
      choice = ((TurnOption)options.elementAt(idx)).direction;
    }
    while(choice == opposite && options.size() != 1) {
      if(kind == KIND_0 || kind == KIND_25) {
        state = 2;
        frameIndex = 0;
      } else {}
      idx = LevelScreen.randomRange(0,options.size() - 1);
      choice = ((TurnOption)options.elementAt(idx)).direction;
    }
    if(kind == KIND_31 || level.gameRank == 27) {
      if(findTurnOption(choice,options) != -1) choice = findTurnOption(choice,options);
    } else {}
    return choice;
  }
  
  /**
   * Returns 3 (left) or 1 (right) toward the hero's x if that direction is in options, otherwise
   * -1. An equal x also gives -1. Reads the options left by the last chooseTurn.
   */
  public int turnTowardPlayerX() {
    int heroX = level.hero.x;
    int turn = -1;
    int k = 0;
    if(heroX < x) turn = 3;
    if(heroX > x) turn = 1;
    while(k < options.size()) {
      if(((TurnOption)options.elementAt(k)).direction == turn) return turn;
      k++;
    }
    return -1;
  }
  
  /**
   * Returns 0 (up) or 2 (down) toward the hero's y if that direction is in options, otherwise -1,
   * including when the y values are equal.
   */
  public int turnTowardPlayerY() {
    int heroY = level.hero.y;
    int turn = -1;
    int j = 0;
    if(heroY < y) turn = 0;
    if(heroY > y) turn = 2;
    for(j = 0; j < options.size(); j++) {
      if(((TurnOption)options.elementAt(j)).direction == turn) return turn;
    }
    return -1;
  }
  
  /**
   * Per-frame draw and contact step. updateSpawnState runs first, so a finished enemy plays its
   * drop animation even though it is inactive. Hidden frames and inactive enemies return before
   * drawing and before hitCheck. Each kind picks an offset table, subtracts column 0 or 1 (by
   * flipX) from x, adds column 2 to y (column 3 for kind 6), and draws the matching level image
   * with its clip set.
   */
  public void act() {
    updateSpawnState();
    if(frame == -1) return;
    if(!active) return;
    switch (kind) {
      case 0:
        drawX = x - frameOffsets[frame][flipX ? 1 : 0];
        drawY = y + frameOffsets[frame][2];
        SpriteDrawer.drawFrame(6,level.xiaochouFrameData,level.xiaochouFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 1:
        drawX = x - fallBoxes[frame][flipX ? 1 : 0] - 3;
        drawY = y + fallBoxes[frame][2] - 6;
        SpriteDrawer.drawFrame(10,level.moguFrameData,level.moguFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 2:
        drawX = x - runBoxes[frame][flipX ? 1 : 0];
        drawY = y + runBoxes[frame][2];
        SpriteDrawer.drawFrame(15,level.bingganFrameData,level.bingganFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 3:
        drawX = x - level.lanyiOffsets[frame][flipX ? 1 : 0] - 6;
        drawY = y + level.lanyiOffsets[frame][2];
        SpriteDrawer.drawFrame(16,level.lanyiFrameData,level.lanyiFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 4:
        drawX = x - level.hesexiaoOffsets[frame][flipX ? 1 : 0] - 9;
        drawY = y + level.hesexiaoOffsets[frame][2];
        // Walking and flying kinds mirror when heading left (direction 3). The flip is decided
        // here, after drawX has been computed from the earlier value of flipX.
        flipX = direction == 3 ? true : false;
        SpriteDrawer.drawFrame(17,level.hesexiaoFrameData,level.hesexiaoFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 5:
        drawX = x - LevelScreen.lansefeiniaoOffsets[frame][flipX ? 1 : 0] - 5;
        drawY = y + LevelScreen.lansefeiniaoOffsets[frame][2];
        SpriteDrawer.drawFrame(18,level.lansefeiniaoFrameData,level.lansefeiniaoFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 6:
        drawX = x - dieBoxes[frame][flipX ? 1 : 0];
        drawY = y + dieBoxes[frame][3];
        SpriteDrawer.drawFrame(147,level.zhangyuFrameData,level.zhangyuFrames,drawX,drawY,frame,flipX,(byte)36,y + 96);
        break;
      case 7:
        drawX = x - level.qianshuiOffsets[frame][flipX ? 1 : 0] - 4;
        drawY = y + level.qianshuiOffsets[frame][2];
        flipX = direction == 3 ? true : false;
        SpriteDrawer.drawFrame(39,level.qianshuiFrameData,level.qianshuiFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 8:
        drawX = x - fallBoxes[frame][flipX ? 1 : 0] - 3;
        drawY = y + fallBoxes[frame][2] - 6;
        SpriteDrawer.drawFrame(10,level.moguFrameData,level.moguFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 9:
        drawX = x - frameOffsets[frame][flipX ? 1 : 0];
        drawY = y + frameOffsets[frame][2];
        SpriteDrawer.drawFrame(6,level.xiaochouFrameData,level.xiaochouFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 10:
        drawX = x - level.lanyiOffsets[frame][flipX ? 1 : 0] - 6;
        drawY = y + level.lanyiOffsets[frame][2];
        SpriteDrawer.drawFrame(16,level.lanyiFrameData,level.lanyiFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 11:
        drawX = x - LevelScreen.lansefeiniaoOffsets[frame][flipX ? 1 : 0] - 5;
        drawY = y + LevelScreen.lansefeiniaoOffsets[frame][2];
        SpriteDrawer.drawFrame(18,level.lansefeiniaoFrameData,level.lansefeiniaoFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 12:
        drawX = x - level.hesexiaoOffsets[frame][flipX ? 1 : 0] - 9;
        drawY = y + level.hesexiaoOffsets[frame][2];
        flipX = direction == 3 ? true : false;
        SpriteDrawer.drawFrame(17,level.hesexiaoFrameData,level.hesexiaoFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 13:
        drawX = x - climbBoxes[frame][flipX ? 1 : 0];
        drawY = y + climbBoxes[frame][2];
        SpriteDrawer.drawFrame(28,level.maomaoFrameData,level.tuningFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 14:
        drawX = x - pushBoxes[frame][flipX ? 1 : 0] - 6;
        drawY = y + pushBoxes[frame][2];
        SpriteDrawer.drawFrame(29,level.huangseqiantingFrameData,level.huangseqiantingFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 15:
        drawX = x - level.qianshuiOffsets[frame][flipX ? 1 : 0] - 4;
        drawY = y + level.qianshuiOffsets[frame][2];
        flipX = direction == 3 ? true : false;
        SpriteDrawer.drawFrame(39,level.qianshuiFrameData,level.qianshuiFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 16:
        drawX = x - LevelScreen.lansefeiniaoOffsets[frame][flipX ? 1 : 0] - 5;
        drawY = y + LevelScreen.lansefeiniaoOffsets[frame][2];
        SpriteDrawer.drawFrame(18,level.lansefeiniaoFrameData,level.lansefeiniaoFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 17:
        drawX = x - climbBoxes[frame][flipX ? 1 : 0];
        drawY = y + climbBoxes[frame][2];
        SpriteDrawer.drawFrame(28,level.maomaoFrameData,level.tuningFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 18:
        drawX = x - level.hesexiaoOffsets[frame][flipX ? 1 : 0] - 9;
        drawY = y + level.hesexiaoOffsets[frame][2];
        flipX = direction == 3 ? true : false;
        SpriteDrawer.drawFrame(17,level.hesexiaoFrameData,level.hesexiaoFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 19:
        drawX = x - pushBoxes[frame][flipX ? 1 : 0] - 6;
        drawY = y + pushBoxes[frame][2];
        SpriteDrawer.drawFrame(29,level.huangseqiantingFrameData,level.huangseqiantingFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 20:
        drawX = x - level.qianshuiOffsets[frame][flipX ? 1 : 0] - 4;
        drawY = y + level.qianshuiOffsets[frame][2];
        flipX = direction == 3 ? true : false;
        SpriteDrawer.drawFrame(39,level.qianshuiFrameData,level.qianshuiFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 21:
        drawX = x - level.lanyiOffsets[frame][flipX ? 1 : 0] - 6;
        drawY = y + level.lanyiOffsets[frame][2];
        SpriteDrawer.drawFrame(16,level.lanyiFrameData,level.lanyiFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 22:
        drawX = x - runBoxes[frame][flipX ? 1 : 0];
        drawY = y + runBoxes[frame][2];
        SpriteDrawer.drawFrame(15,level.bingganFrameData,level.bingganFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 23:
        drawX = x - runBoxes[frame][flipX ? 1 : 0];
        drawY = y + runBoxes[frame][2];
        SpriteDrawer.drawFrame(15,level.bingganFrameData,level.bingganFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 24:
        drawX = x - level.lanyiOffsets[frame][flipX ? 1 : 0] - 6;
        drawY = y + level.lanyiOffsets[frame][2];
        SpriteDrawer.drawFrame(16,level.lanyiFrameData,level.lanyiFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 25:
        drawX = x - LevelScreen.lansefeiniaoOffsets[frame][flipX ? 1 : 0] - 5;
        drawY = y + LevelScreen.lansefeiniaoOffsets[frame][2];
        SpriteDrawer.drawFrame(18,level.lansefeiniaoFrameData,level.lansefeiniaoFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 26:
        drawX = x - frameOffsets[frame][flipX ? 1 : 0];
        drawY = y + frameOffsets[frame][2];
        SpriteDrawer.drawFrame(6,level.xiaochouFrameData,level.xiaochouFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 27:
        drawX = x - fallBoxes[frame][flipX ? 1 : 0] - 3;
        drawY = y + fallBoxes[frame][2] - 6;
        SpriteDrawer.drawFrame(10,level.moguFrameData,level.moguFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 28:
        drawX = x - climbBoxes[frame][flipX ? 1 : 0];
        drawY = y + climbBoxes[frame][2];
        SpriteDrawer.drawFrame(28,level.maomaoFrameData,level.tuningFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
      case 29:
        drawX = x - bombBoxes[frame][flipX ? 1 : 0];
        drawY = y + bombBoxes[frame][2];
        SpriteDrawer.drawFrame(148,level.hudieFrameData,level.hudieFrames,drawX,drawY,frame,flipX,(byte)36,y + 100);
        break;
      case 30:
        drawX = x - flyBoxes[frame][flipX ? 1 : 0] - 24;
        drawY = y + flyBoxes[frame][2];
        SpriteDrawer.drawFrame(149,level.shitouFrameData,level.shitouFrames,drawX,drawY,frame,flipX,(byte)36,y + 6);
        break;
      case 31:
        drawX = x - attackBoxes[frame][flipX ? 1 : 0] - 24;
        drawY = y + attackBoxes[frame][2] - 10;
        // Kind 31 mirrors when heading right instead.
        flipX = direction == 1 ? true : false;
        SpriteDrawer.drawFrame(150,level.zhadanFrameData,level.zhadanFrames,drawX,drawY,frame,flipX,(byte)36,y);
        break;
      case 32:
        drawX = x - spitBoxes[frame][flipX ? 1 : 0] - 56;
        drawY = y + spitBoxes[frame][2];
        SpriteDrawer.drawFrame(151,level.feitingFrameData,level.feitingFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
        break;
    }
    // Kind 3 may drop a tile, then advances animTicks, which dropCheck's 50-tick test depends on.
    if(kind == KIND_3) {
      dropCheck();
      animTicks++;
    } else {}
    // The result is not used; the call matters for its effect on the hero and on LevelScreen's
    // flags.
    hitCheck();
  }
  
  /**
   * Runs the removal once finishX and finishY are set. Each call marks the enemy inactive in state
   * 0, advances frameIndex through an eight-entry table, and draws the drop sprite and the score
   * at the finish point. After the last entry it removes this enemy from level.enemies. Every
   * routine that records a finish resets frameIndex to 0 first, so the table starts at index 1.
   */
  public void updateSpawnState() {
    if(finishX == -1 || finishY == -1) return;
    active = false;
    state = 0;
    frames = new byte[] {
      0,0,1,1,2,2,3,3};
    frameIndex++;
    if(frameIndex >= frames.length) {
      level.enemies.removeElement(this);
      return;
    } else {}
    frame = frames[frameIndex];
    drawX = finishX - dropBoxes[frame][flipX ? 1 : 0] + 12;
    drawY = finishY + dropBoxes[frame][2];
    SpriteDrawer.drawFrame(12,level.fuguaiFrames,level.yanwuFrames,drawX,drawY,frame,flipX,(byte)36,y + 2);
    drawNumber(score,finishX,finishY);
  }
  
  /**
   * Normally returns the hero's tile corner. Once animTicks reaches 200 it resets the counter,
   * returns the fixed corner four tiles right and four tiles down, and sets wantsVolley, so the next
   * state-5 sequence fires a volley.
   */
  public int[] currentTarget() {
    mapView = level.mapView;
    int[] target = {-1,-1};
    target[0] = level.hero.x / MapView.tileSpan * MapView.tileSpan;
    target[1] = level.hero.y / MapView.tileSize * MapView.tileSize;
    if(animTicks >= 200) {
      System.out.println("使用技能");
      animTicks = 0;
      target[0] = MapView.tileSpan * 4;
      target[1] = MapView.tileSize * 4;
      wantsVolley = true;
    } else {}
    return target;
  }
  
  /**
   * Kind 30's chase. A new target is taken only while followTarget is true, which means at the
   * start or after arriving; then y and x each move one step. It returns early only when both
   * coordinates already match the target.
   */
  public void followPlayer() {
    int targetX = 0;
    int targetY = 0;
    if(++followTicks > 100) followTicks = 0;
    if(followTarget) targetPos = currentTarget();
    targetX = targetPos[0];
    targetY = targetPos[1];
    if(x == targetX && y == targetY) return;
    stepTowardTarget(y,targetY);
    faceTarget(x,targetX);
  }
  
  /**
   * Moves y in two phases: four rises by followStep, then descents by twice followStep until the
   * target is no more than 2 * followStep below. Then y snaps to it, state becomes 5 and a new
   * target may be taken. Trace with step 30, y 300 and target 200: 270, 240, 210, 180, then 200 -
   * 180 = 20, which is at most 60, so y becomes 200. A target above y snaps on the fifth step.
   */
  public void stepTowardTarget(int myY,int targetY) {
    followTarget = false;
    state = 1;
    followSteps++;
    if(followSteps < 5) {
      y = myY - followStep;
    } else {
      if(targetY - y <= 2 * followStep) {
        y = targetY;
        followTarget = true;
        state = 5;
        followSteps = 0;
        return;
      } else {
        y = myY + followStep * 2;
      }
    }
  }
  
  /**
   * Moves x 20 pixels toward the target per call, or onto it when it is nearer, or not at all when
   * they are equal. From x 100 toward 48 it goes 80, 60, then 48, and stops there.
   */
  public void faceTarget(int myX,int targetX) {
    if(myX > targetX) followDelta = -20; else followDelta = 20;
    if(myX != targetX) x = Math.abs(targetX - myX) < 20 ? targetX : myX + followDelta; else {}
  }

  /**
   * Switches state with frameIndex reset to 0, so the new sequence starts from the top. The old
   * state goes into the static prevState, which all enemies share.
   */
  public void setState(byte newState) {
    frameIndex = 0;
    prevState = state;
    state = newState;
  }
}
