/*
 * Renders a four-seat mahjong table on an Android View and turns touches into moves for the game
 * engine reached through MainUI.uiinstance. layoutBoard derives every tile, wall, hand and button
 * size from the view bounds, so it must run before loadAllImages, which decodes the tile sets and
 * scales them to those sizes. onDraw paints whichever phase gameState selects. diceRunnable steps
 * the opening from dice roll to deal, after which aiTurnRunnable advances the engine on a Handler
 * and either reschedules itself or stops to wait for the local player. updateHoverIndex maps
 * touches to hand positions or button codes, and handlePutDown submits them on release; its result
 * code decides whether the AI loop resumes.
 */
package com.lemon.play.majiang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.tmgp.uuappsmajiang.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PanelView extends View
{  
  /**
   * Maximum discards per line; each seat's discard area holds two lines of this many, matching the
   * 30-entry arrays that drawDiscards reads.
   */
  static int tilesPerRow = 15;
  
  /**
   * Static, so shared by every PanelView: true while an AI step is queued, which makes
   * scheduleAiTurn drop further requests until aiTurnRunnable runs and clears it.
   */
  static boolean busy;
  /**
   * Cleared by startNewRound when a round is dealt.
   */
  static boolean paiDirty;
  
  /**
   * These static sizes start with defaults and are overwritten by layoutBoard. loadAllImages
   * scales bitmaps to whatever values they hold at that moment, so layout has to come first or the
   * images keep the default sizes.
   */
  static int tileWidth = 129;
  static int tileHeight = 200;
  
  static int sideOffsetX=120;
  static int sideTileHeight = 80;
  static int sideTileWidth=120;
  static int sideTileLength=80;
  
  static int discardSideWidth = 120;
  static int discardSideHeight = 80;
  
  static int wallTileWidth = 129;
  static int wallTileHeight = 200;
  
  static int topTileWidth = 129;
  static int topTileHeight = 200;
  
  /**
   * Ratio of the layout's base tile width to the 124-pixel reference width, set by layoutBoard; a
   * 62-pixel base gives 0.5.
   */
  static float scale;
  
  /**
   * diceSize is the on-screen edge of one die. diceUnit is the cell size in the dice sprite sheet,
   * which loadAllImages scales to 10 by 3 cells.
   */
  static int diceSize;
  static int diceUnit;
  
  private final static String directory = Environment.getExternalStorageDirectory()+"/download_test/";  
  
  Bitmap diceBitmap;
  Bitmap bgBitmap;
  Bitmap wordBitmap;
  
  Bitmap arrowUpBitmap;
  Bitmap arrowDownBitmap;
  Bitmap arrowLeftBitmap;
  Bitmap arrowRightBitmap;
  
  Bitmap pointerBitmap;
  
  /**
   * Each action button has two images: the ...Pressed one is drawn when its can... flag is set,
   * the ...Normal one otherwise.
   */
  Bitmap chiPressed;
  Bitmap chiNormal;
  Bitmap pengPressed;
  Bitmap pengNormal;
  Bitmap huPressed;
  Bitmap huNormal;
  Bitmap gangPressed;
  Bitmap gangNormal;
  Bitmap passPressed;
  Bitmap passNormal;
  Bitmap tingPressed;
  Bitmap tingNormal;
  
  Bitmap tingBitmap;
  
  /**
   * Button strip geometry: six action buttons of buttonSize, buttonGap apart, starting at
   * buttonStartX on row buttonY, followed by the active-seat arrow in a seventh slot.
   */
  int buttonStartX;
  int buttonY;
  int buttonGap;
  int buttonSize;
  int arrowSize;
  
  /**
   * Zero-based die faces 0..5. They select the sprite column in drawDice, and their sum, 0..10, is
   * passed to SetSezi.
   */
  int dice1Value; 
  int dice2Value;
  
  public int firstDiceX;
  public int firstDiceY;
  public int secondDiceX;
  public int secondDiceY;
  
  /**
   * Number of valid entries in tingTiles, as returned by ReadCanTingChu; set back to 0 when a ting
   * pick is cancelled.
   */
  int tingCount;
  
  public Bitmap shilingBitmap;
  public Bitmap jinduBitmap;
  
  /**
   * Playing area, inset from the view bounds by the margins computed in layoutBoard.
   */
  int tableLeft;
  int tableTop;
  int tableRight;
  int tableBottom;
  
  public int panelWidth;
  public int panelHeight;
  
  /**
   * Wall anchors: wallStartX and bottomRowY place the bottom row, topWallX and topRowY the top
   * row, leftColumnX and rightColumnX the side columns. columnStartY and leftColumnY are
   * recomputed by drawWall on every wall draw and then read by drawDiscards in the same frame.
   */
  int wallStartX; 
  int bottomRowY;
  int topWallX;
  int topRowY;
  int leftColumnX;
  int columnStartY;
  int rightColumnX;
  int leftColumnY; 
  
  /**
   * Top-left of the local player's hand: 13 slots of tileWidth, then the drawn tile 8 pixels
   * further right.
   */
  int handStartX;
  int handStartY;
  
  /**
   * Origin of the top seat's hand; positions are mirrored, so index i is drawn at column 12-i.
   */
  int topHandStartX;
  int topHandStartY;
  
  /**
   * Column of the left seat's hand; tiles step downward by 70% of sideTileLength.
   */
  int westHandStartX;
  int westHandStartY;
  
  /**
   * Column of the right seat's hand, laid out the same way as the left one.
   */
  int eastHandStartX;
  int eastHandStartY;
  
  int scoreX;
  int scoreY;
  
  int wordWidth;
  int wordHeight;
  
  int screenWidth;
  int screenHeight;
  int screenLeft, screenTop;
  
  /**
   * diceRunnable advances this from 2 to 5, and onDraw draws by it: 2 the wall, 3 wall and dice, 5
   * the full table. Any other value paints only the background, the badge and the score.
   */
  public int gameState;
  
  /**
   * Last result of PutDown, switched on in handlePutDown.
   */
  int putResult;
  
  /**
   * Extra lift for the selected hand tile; layoutBoard sets it to tileHeight/6.
   */
  int raisedOffset = 30;
  
  /**
   * Button availability. drawActionButtons recomputes it on each full-table frame and
   * updateHoverIndex reads it, so hit-testing uses the flags from the last drawn frame. canTing is
   * set instead by handlePutDown, aiTurnRunnable and the touch handler.
   */
  boolean canGang = false;
  boolean canHu = false;
  boolean canChi = false;
  boolean canPeng = false;
  boolean canAnyAction = false;
  boolean canTing = false;
  /**
   * True from pressing ting until a tile is chosen or the pick is cancelled; while it is true,
   * isTingCandidate marks the positions in tingTiles.
   */
  boolean tingSelecting = false;
  
  /**
   * Progress counters for image loading. loadAllImages resets loadStep and advances it to 18
   * against a threshold of 16. onDraw paints the table only once loadStep is at least 10.
   */
  int loadStep = 0;
  int loadThreshold = 10;
  
  /**
   * A Handler created with no arguments binds to the Looper of the thread that constructs the
   * view, so its runnables run on that thread.
   */
  Handler delayedPutHandler = new Handler();

  /**
   * Submits position 14, the drawn tile, as the player's move. The AI step schedules this when the
   * player is already in ting and cannot hu.
   */
  Runnable putDownRunnable = new Runnable(){
	   @Override
	   public void run(){
	    handlePutDown(14);
	   }
	  };
  
  Handler aiTurnHandler = new Handler();
  
  /**
   * Starts true, so touches on the table are ignored until the first AI step completes.
   */
  public boolean aiStepRunning = true;  
  
  /**
   * Runs the game one step on the UI thread and reacts to the state that Goon reports. It clears
   * busy first so that the scheduleAiTurn calls below can re-arm it. Touch input is ignored while
   * aiStepRunning is true; the flag is set true on entry and false again on exit.
   */
  Runnable aiTurnRunnable = new Runnable(){
	   @Override
	   public void run(){	    
	    busy = false;
		aiStepRunning = true;
	    
        // Goon advances the engine and returns a state code. Each case below shows the result,
        // reschedules the next step after 800 ms, or stops so the next move comes from a touch.
        int nState = MainUI.uiinstance.Goon();

        switch(nState){
        // While the player is in ting, the engine's offer is answered automatically: hu (103) if
        // possible, otherwise pass (104).
        case 1:
        	if(MainUI.uiinstance.GetHasInTinged()){
        		if(MainUI.uiinstance.GetbCanHu()){
        			handlePutDown(103);
        		}else{
        			handlePutDown(104);
        		}
        	}       	
        	break;
        // Codes 2, 3 and 6 end the loop by showing the result; 3 and 6 first play sound 38 for the
        // active seat.
        case 2:
        	MainUI.uiinstance.showResult();	
        	break;
        case 3:
        	int drawWinner = MainUI.uiinstance.GetnActive();
    		MainUI.uiinstance.game.playSeatSound(drawWinner, 38);
    		MainUI.uiinstance.showResult();	
		    break;
        // Codes 4 and 7 play sound 37 for the active seat, call ClearGangScore for that seat and
        // continue the loop.
        case 4:
        	int ownGangPlayer = MainUI.uiinstance.GetnActive();
    		MainUI.uiinstance.game.playSeatSound(ownGangPlayer, 37);
    		MainUI.uiinstance.ClearGangScore(ownGangPlayer);
    		scheduleAiTurn(800);
		    break;
        // Tile values 0..33 map to sound ids 1..34 for the discarding seat, so value 0 plays sound
        // 1; any other value plays nothing. The loop then continues.
        case 5:
        	int discarder = MainUI.uiinstance.GetChuPaiUser();
        	int nValue = MainUI.uiinstance.GetJustOutPai();
        	if(-1 < nValue &&  34 > nValue){
        		MainUI.uiinstance.game.playSeatSound(discarder, nValue +1);
        	}
           	scheduleAiTurn(800);
		    break;
        case 6:
        	int discardWinner = MainUI.uiinstance.GetnActive();
    		MainUI.uiinstance.game.playSeatSound(discardWinner, 38);
    		MainUI.uiinstance.showResult();	
		    break;
        case 7:
        	int discardGangPlayer = MainUI.uiinstance.GetnActive();
    		MainUI.uiinstance.game.playSeatSound(discardGangPlayer, 37);
    		MainUI.uiinstance.ClearGangScore(discardGangPlayer);
    		scheduleAiTurn(800);
		    break;
        // Codes 8 and 9 play sounds 36 and 35 for the active seat and continue; code 10 continues
        // without a sound.
        case 8:
        	int chiPlayer= MainUI.uiinstance.GetnActive();
			MainUI.uiinstance.game.playSeatSound(chiPlayer, 36);
			scheduleAiTurn(800);
        	break;
        case 9:	
        	int pengPlayer= MainUI.uiinstance.GetnActive();
			MainUI.uiinstance.game.playSeatSound(pengPlayer, 35);
			scheduleAiTurn(800); 
			break;
        case 10:
           	scheduleAiTurn(800);
		    break;
        // In ting, this turn is played automatically: hu at once, or discard the drawn tile after
        // 800 ms through putDownRunnable. Otherwise the loop stops here with canTing refreshed,
        // and the next step comes from a touch through handlePutDown.
        case 20:
    		if(MainUI.uiinstance.GetHasInTinged()){   	    		    
    		    if(MainUI.uiinstance.GetbCanHu()){
    				handlePutDown(103);
    		    }else{
        		    invalidate();
        			schedulePutDown(800);
    		    }
    		}else{
    		    canTing = MainUI.uiinstance.GetIsCanTing();
    		}   
        	break;
        // Keep stepping unless the round is over.
        case -1:
        	if(!MainUI.uiinstance.GetbOver()){
    			scheduleAiTurn(800);
    		}
		    break;
        }
        // The view is redrawn for every code. Codes not listed above schedule nothing, so they
        // also end the loop.
        invalidate();    
	    aiStepRunning = false;
	   }
	  };
	  
	  Handler phaseHandler = new Handler();
	  
	  Runnable noopRunnable = new Runnable(){
		   @Override
		   public void run(){
		  }
	  };
	 
	  Handler diceHandler = new Handler();
	  
	  // steps the opening sequence: roll the dice, show them, then deal
	  Runnable diceRunnable = new Runnable(){
	    @Override
	    public void run(){

		// Each case advances gameState and, except the last, posts this runnable again, so one
		// deal runs 2 → 3 → 4 → 5 once.
		switch(gameState){
		case 2:
		    // The next step is posted before the roll, so its 1000 ms delay also covers the 300 ms
		    // pause between the two dice.
		    gameState = 3;
		    schedulePhaseStep(1000);
		    // Math.random()*6 truncates to 0..5, which is the sprite column drawDice reads.
		    dice1Value = (int)(Math.random()*6);
		    try {
	            Thread.sleep(300);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
		    
		    dice2Value = (int)(Math.random()*6);
		    MainUI.uiinstance.stopDiceAnim();
		    MainUI.uiinstance.panelView.invalidate();
		    break;
		case 3:
		    gameState = 4;
		    MainUI.uiinstance.panelView.invalidate();
		    schedulePhaseStep(500);
		    break;
		// Deals with the current dice and enters state 5. Nothing is posted here, because
		// startNewRound starts the AI loop instead.
		case 4:
		    startNewRound();
		    gameState = 5;
		    MainUI.uiinstance.panelView.invalidate();
		    break;
		}
	    
	    }
	  };  
  
  /**
   * Value+1 of the face-up tiles drawn by the hand and discard painters in the current full-table
   * frame; onDraw clears it at the start of each such frame.
   */
  List drawnTiles = new ArrayList();
  /**
   * Hand position of the raised tile, either 0..12 or 14; it holds at most one entry.
   * updateHoverIndex maintains it, and a release clears it.
   */
  List<Integer> selectedTiles = new ArrayList<Integer>();  
  
  /**
   * Wall slots filled by GetPaiQiangData, with -1 marking an empty slot. drawWall reads 0..33 as
   * the bottom row, 34..67 as the right column, 68..101 as the top row and 102..135 as the left
   * column, two slots per stack.
   */
  int[] paiqiangdata = new int[136];
  
  /**
   * Images indexed by tile value 0..33; index 34 is drawn wherever a face-down tile or back is
   * needed. bottomTileImages are the standing hand tiles, bottomFaceTiles the face-up ones, and
   * discardTileImages the face-up images at the smaller top-seat size.
   */
  Bitmap[] bottomTileImages = new Bitmap[35];
  Bitmap[] bottomFaceTiles = new Bitmap[35];
  Bitmap[] leftTileImages = new Bitmap[35];
  Bitmap[] rightTileImages = new Bitmap[35];
  Bitmap[] topTileImages = new Bitmap[35];
  Bitmap[] discardTileImages = new Bitmap[35];
  
  /**
   * Hand positions (0..12 or 14) that can be discarded to declare ting, filled by ReadCanTingChu;
   * only the first tingCount entries are valid.
   */
  int[] tingTiles = new int[16];
  
  /**
   * Touch target from updateHoverIndex: -1 nothing, 0..12 a hand position, 14 the drawn tile, 100
   * chi, 101 peng, 102 gang, 103 hu, 104 pass, 105 ting.
   */
  public int hoverIndex = -1;
  
  /**
   * Chooses between gang and chi selection while the engine is in selection mode. PutDown result 8
   * sets it true and result 7 sets it false.
   */
  boolean gangMode = false;
  
  public Paint paint;
  
   /**
    * Only the paint is prepared here. Sizes and bitmaps come later from layoutBoard and the image
    * loaders, and onDraw resets the text size before drawing the score.
    */
   public PanelView(Context context, AttributeSet attrs) {  
		    super(context, attrs);
		    paint = new Paint();
		    paint.setColor(Color.WHITE);
		    paint.setAntiAlias(true);
		    paint.setStyle(Paint.Style.STROKE);
		    paint.setStrokeWidth(1);
		    paint.setTypeface(Typeface.DEFAULT_BOLD);   
		    paint.setTextSize(30);    
		}  
   
  /**
   * Each call posts putDownRunnable again; unlike scheduleAiTurn, there is no busy check.
   */
  public void schedulePutDown(int delay){
	  delayedPutHandler.postDelayed(putDownRunnable, delay);	    
  }
  
  /**
   * busy stops a second pending AI step from being posted while one is queued; only the runnable
   * clears it.
   */
  public void scheduleAiTurn(int delay){
	  if(busy){
		  return;
	  }
	  busy = true;

	  aiTurnHandler.postDelayed(aiTurnRunnable, delay);	    
  }
  
  /**
   * Posts the next opening step; diceRunnable decides what that step does from gameState.
   */
  public void schedulePhaseStep(int delay){
	  diceHandler.postDelayed(diceRunnable, delay);	    
  }
   
   /**
    * Chooses the background by game.bgIndex: -1 is the title screen, 1..6 are table
    * backgrounds, and any other value falls back to b0.
    */
   public void loadTileImages(){

	   switch(MainUI.uiinstance.game.bgIndex){
       case -1:
    	   bgBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.goin); 
    	   wordBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.jdmword); 
    	   shilingBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.shiling); 
    	   jinduBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.jindu); 
    	   break;
	   case 1:
		   bgBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.b1);
		   break;
	   case 2:
		   bgBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.b2);
		   break;
	   case 3:
		   bgBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.b3);
		   break;
	   case 4:
		   bgBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.b4);
		   break;
	   case 5:
		   bgBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.b5);
		   break;
	   case 6:
		   bgBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.b6);
		   break;
	   default:
		   bgBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),R.drawable.b0);
		   break;
	   }
	   // All four images are rescaled from their current objects on each call. shiling and jindu
	   // keep their aspect ratios: buttonSize 68 gives width (int)47.6 = 47, shiling height
	   // 47*1153/804 = 67 and jindu height 47*182/168 = 50.
	   bgBitmap = Bitmap.createScaledBitmap(bgBitmap, panelWidth, panelHeight, true);
	   // The title image takes the 16:9 box that layoutBoard fitted to the view.
	   wordBitmap = Bitmap.createScaledBitmap(wordBitmap, wordWidth, wordHeight, true);
	   shilingBitmap = Bitmap.createScaledBitmap(shilingBitmap, (int)(buttonSize*0.7F), (int)(buttonSize*0.7F)*1153/804, true);
	   jinduBitmap = Bitmap.createScaledBitmap(jinduBitmap, (int)(buttonSize*0.7F), (int)(buttonSize*0.7F)*182/168, true);
   }

   public void loadAllImages(){
	   // loadStep keeps pace with the work below and ends at 18. onDraw starts painting the table
	   // at 10, which is reached once the top-seat tiles are scaled.
	   loadStep = 0;
	   loadThreshold = 16;
       diceBitmap = loadBitmap("sezi.dmt");
       // The sheet is scaled to 10 by 3 dice cells; drawDice reads the faces from its third row.
       diceBitmap = Bitmap.createScaledBitmap(diceBitmap, diceUnit*10, diceUnit*3, true);
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       bottomTileImages[0] = loadBitmap("paidownli1.dmt");
       bottomTileImages[1] = loadBitmap("paidownli2.dmt");
       bottomTileImages[2] = loadBitmap("paidownli3.dmt");
       bottomTileImages[3] = loadBitmap("paidownli4.dmt");
       bottomTileImages[4] = loadBitmap("paidownli5.dmt");
       bottomTileImages[5] = loadBitmap("paidownli6.dmt");
       bottomTileImages[6] = loadBitmap("paidownli7.dmt");
       bottomTileImages[7] = loadBitmap("paidownli8.dmt");
       bottomTileImages[8] = loadBitmap("paidownli9.dmt");
       bottomTileImages[9] = loadBitmap("paidownli10.dmt");
       bottomTileImages[10] = loadBitmap("paidownli11.dmt");
       bottomTileImages[11] = loadBitmap("paidownli12.dmt");
       bottomTileImages[12] = loadBitmap("paidownli13.dmt");
       bottomTileImages[13] = loadBitmap("paidownli14.dmt");
       bottomTileImages[14] = loadBitmap("paidownli15.dmt");
       bottomTileImages[15] = loadBitmap("paidownli16.dmt");
       bottomTileImages[16] = loadBitmap("paidownli17.dmt");
       bottomTileImages[17] = loadBitmap("paidownli18.dmt");
       bottomTileImages[18] = loadBitmap("paidownli19.dmt");
       bottomTileImages[19] = loadBitmap("paidownli20.dmt");
       bottomTileImages[20] = loadBitmap("paidownli21.dmt");
       bottomTileImages[21] = loadBitmap("paidownli22.dmt");
       bottomTileImages[22] = loadBitmap("paidownli23.dmt");
       bottomTileImages[23] = loadBitmap("paidownli24.dmt");
       bottomTileImages[24] = loadBitmap("paidownli25.dmt");
       bottomTileImages[25] = loadBitmap("paidownli26.dmt");
       bottomTileImages[26] = loadBitmap("paidownli27.dmt");
       bottomTileImages[27] = loadBitmap("paidownli28.dmt");
       bottomTileImages[28] = loadBitmap("paidownli29.dmt");
       bottomTileImages[29] = loadBitmap("paidownli30.dmt");
       bottomTileImages[30] = loadBitmap("paidownli31.dmt");
       bottomTileImages[31] = loadBitmap("paidownli32.dmt");
       bottomTileImages[32] = loadBitmap("paidownli33.dmt");
       bottomTileImages[33] = loadBitmap("paidownli34.dmt");
       bottomTileImages[34] = loadBitmap("paidownli35.dmt");
   	   
       // Scaling replaces each decoded bitmap with a copy at the current hand-tile size.
       for(int i=0;i<35;i++){
   	     bottomTileImages[i] = Bitmap.createScaledBitmap(bottomTileImages[i],tileWidth,tileHeight, true);
       }  
       loadStep++;
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       bottomFaceTiles[0] = loadBitmap("paidowntang1.dmt");
       bottomFaceTiles[1] = loadBitmap("paidowntang2.dmt");
       bottomFaceTiles[2] = loadBitmap("paidowntang3.dmt");
       bottomFaceTiles[3] = loadBitmap("paidowntang4.dmt");
       bottomFaceTiles[4] = loadBitmap("paidowntang5.dmt");
       bottomFaceTiles[5] = loadBitmap("paidowntang6.dmt");
       bottomFaceTiles[6] = loadBitmap("paidowntang7.dmt");
       bottomFaceTiles[7] = loadBitmap("paidowntang8.dmt");
       bottomFaceTiles[8] = loadBitmap("paidowntang9.dmt");
       bottomFaceTiles[9] = loadBitmap("paidowntang10.dmt");
       bottomFaceTiles[10] = loadBitmap("paidowntang11.dmt");
       bottomFaceTiles[11] = loadBitmap("paidowntang12.dmt");
       bottomFaceTiles[12] = loadBitmap("paidowntang13.dmt");
       bottomFaceTiles[13] = loadBitmap("paidowntang14.dmt");
       bottomFaceTiles[14] = loadBitmap("paidowntang15.dmt");
       bottomFaceTiles[15] = loadBitmap("paidowntang16.dmt");
       bottomFaceTiles[16] = loadBitmap("paidowntang17.dmt");
       bottomFaceTiles[17] = loadBitmap("paidowntang18.dmt");
       bottomFaceTiles[18] = loadBitmap("paidowntang19.dmt");
       bottomFaceTiles[19] = loadBitmap("paidowntang20.dmt");
       bottomFaceTiles[20] = loadBitmap("paidowntang21.dmt");
       bottomFaceTiles[21] = loadBitmap("paidowntang22.dmt");
       bottomFaceTiles[22] = loadBitmap("paidowntang23.dmt");
       bottomFaceTiles[23] = loadBitmap("paidowntang24.dmt");
       bottomFaceTiles[24] = loadBitmap("paidowntang25.dmt");
       bottomFaceTiles[25] = loadBitmap("paidowntang26.dmt");
       bottomFaceTiles[26] = loadBitmap("paidowntang27.dmt");
       bottomFaceTiles[27] = loadBitmap("paidowntang28.dmt");
       bottomFaceTiles[28] = loadBitmap("paidowntang29.dmt");
       bottomFaceTiles[29] = loadBitmap("paidowntang30.dmt");
       bottomFaceTiles[30] = loadBitmap("paidowntang31.dmt");
       bottomFaceTiles[31] = loadBitmap("paidowntang32.dmt");
       bottomFaceTiles[32] = loadBitmap("paidowntang33.dmt");
       bottomFaceTiles[33] = loadBitmap("paidowntang34.dmt");
       bottomFaceTiles[34] = loadBitmap("paidowntang35.dmt");
       
       // Order matters: discardTileImages is scaled from the decoded face bitmap before
       // bottomFaceTiles[i] is replaced by its hand-size copy.
       for(int i=0;i<35;i++){
   	     discardTileImages[i] = Bitmap.createScaledBitmap(bottomFaceTiles[i],topTileWidth,topTileHeight , true);
   	     bottomFaceTiles[i] = Bitmap.createScaledBitmap(bottomFaceTiles[i],tileWidth,tileHeight, true);
       } 
       
       loadStep++;
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       leftTileImages[0] = loadBitmap("paizuo1.dmt");
       leftTileImages[1] = loadBitmap("paizuo2.dmt");
       leftTileImages[2] = loadBitmap("paizuo3.dmt");
       leftTileImages[3] = loadBitmap("paizuo4.dmt");
       leftTileImages[4] = loadBitmap("paizuo5.dmt");
       leftTileImages[5] = loadBitmap("paizuo6.dmt");
       leftTileImages[6] = loadBitmap("paizuo7.dmt");
       leftTileImages[7] = loadBitmap("paizuo8.dmt");
       leftTileImages[8] = loadBitmap("paizuo9.dmt");
       leftTileImages[9] = loadBitmap("paizuo10.dmt");
       leftTileImages[10] = loadBitmap("paizuo11.dmt");
       leftTileImages[11] = loadBitmap("paizuo12.dmt");
       leftTileImages[12] = loadBitmap("paizuo13.dmt");
       leftTileImages[13] = loadBitmap("paizuo14.dmt");
       leftTileImages[14] = loadBitmap("paizuo15.dmt");
       leftTileImages[15] = loadBitmap("paizuo16.dmt");
       leftTileImages[16] = loadBitmap("paizuo17.dmt");
       leftTileImages[17] = loadBitmap("paizuo18.dmt");
       leftTileImages[18] = loadBitmap("paizuo19.dmt");
       leftTileImages[19] = loadBitmap("paizuo20.dmt");
       leftTileImages[20] = loadBitmap("paizuo21.dmt");
       leftTileImages[21] = loadBitmap("paizuo22.dmt");
       leftTileImages[22] = loadBitmap("paizuo23.dmt");
       leftTileImages[23] = loadBitmap("paizuo24.dmt");
       leftTileImages[24] = loadBitmap("paizuo25.dmt");
       leftTileImages[25] = loadBitmap("paizuo26.dmt");
       leftTileImages[26] = loadBitmap("paizuo27.dmt");
       leftTileImages[27] = loadBitmap("paizuo28.dmt");
       leftTileImages[28] = loadBitmap("paizuo29.dmt");
       leftTileImages[29] = loadBitmap("paizuo30.dmt");
       leftTileImages[30] = loadBitmap("paizuo31.dmt");
       leftTileImages[31] = loadBitmap("paizuo32.dmt");
       leftTileImages[32] = loadBitmap("paizuo33.dmt");
       leftTileImages[33] = loadBitmap("paizuo34.dmt");
       leftTileImages[34] = loadBitmap("paizuo35.dmt");
       
       // Side tiles are stored at sideTileWidth by sideTileLength, which are 1.3 times the base
       // side sizes from layoutBoard.
       for(int i=0;i<35;i++){
   	       leftTileImages[i] = Bitmap.createScaledBitmap(leftTileImages[i],sideTileWidth,sideTileLength, true);
      }	     
       
       loadStep++;
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       rightTileImages[0] = loadBitmap("paiyou1.dmt");
       rightTileImages[1] = loadBitmap("paiyou2.dmt");
       rightTileImages[2] = loadBitmap("paiyou3.dmt");
       rightTileImages[3] = loadBitmap("paiyou4.dmt");
       rightTileImages[4] = loadBitmap("paiyou5.dmt");
       rightTileImages[5] = loadBitmap("paiyou6.dmt");
       rightTileImages[6] = loadBitmap("paiyou7.dmt");
       rightTileImages[7] = loadBitmap("paiyou8.dmt");
       rightTileImages[8] = loadBitmap("paiyou9.dmt");
       rightTileImages[9] = loadBitmap("paiyou10.dmt");
       rightTileImages[10] = loadBitmap("paiyou11.dmt");
       rightTileImages[11] = loadBitmap("paiyou12.dmt");
       rightTileImages[12] = loadBitmap("paiyou13.dmt");
       rightTileImages[13] = loadBitmap("paiyou14.dmt");
       rightTileImages[14] = loadBitmap("paiyou15.dmt");
       rightTileImages[15] = loadBitmap("paiyou16.dmt");
       rightTileImages[16] = loadBitmap("paiyou17.dmt");
       rightTileImages[17] = loadBitmap("paiyou18.dmt");
       rightTileImages[18] = loadBitmap("paiyou19.dmt");
       rightTileImages[19] = loadBitmap("paiyou20.dmt");
       rightTileImages[20] = loadBitmap("paiyou21.dmt");
       rightTileImages[21] = loadBitmap("paiyou22.dmt");
       rightTileImages[22] = loadBitmap("paiyou23.dmt");
       rightTileImages[23] = loadBitmap("paiyou24.dmt");
       rightTileImages[24] = loadBitmap("paiyou25.dmt");
       rightTileImages[25] = loadBitmap("paiyou26.dmt");
       rightTileImages[26] = loadBitmap("paiyou27.dmt");
       rightTileImages[27] = loadBitmap("paiyou28.dmt");
       rightTileImages[28] = loadBitmap("paiyou29.dmt");
       rightTileImages[29] = loadBitmap("paiyou30.dmt");
       rightTileImages[30] = loadBitmap("paiyou31.dmt");
       rightTileImages[31] = loadBitmap("paiyou32.dmt");
       rightTileImages[32] = loadBitmap("paiyou33.dmt");
       rightTileImages[33] = loadBitmap("paiyou34.dmt");
       rightTileImages[34] = loadBitmap("paiyou35.dmt");
       
       for(int i=0;i<35;i++){
   	       rightTileImages[i] = Bitmap.createScaledBitmap(rightTileImages[i],sideTileWidth,sideTileLength, true);
      }	
       
       loadStep++;
       loadStep++;
       MainUI.uiinstance.updateProgress();

       topTileImages[0] = loadBitmap("paidownping1.dmt");
       topTileImages[1] = loadBitmap("paidownping2.dmt");
       topTileImages[2] = loadBitmap("paidownping3.dmt");
       topTileImages[3] = loadBitmap("paidownping4.dmt");
       topTileImages[4] = loadBitmap("paidownping5.dmt");
       topTileImages[5] = loadBitmap("paidownping6.dmt");
       topTileImages[6] = loadBitmap("paidownping7.dmt");
       topTileImages[7] = loadBitmap("paidownping8.dmt");
       topTileImages[8] = loadBitmap("paidownping9.dmt");
       topTileImages[9] = loadBitmap("paidownping10.dmt");
       topTileImages[10] = loadBitmap("paidownping11.dmt");
       topTileImages[11] = loadBitmap("paidownping12.dmt");
       topTileImages[12] = loadBitmap("paidownping13.dmt");
       topTileImages[13] = loadBitmap("paidownping14.dmt");
       topTileImages[14] = loadBitmap("paidownping15.dmt");
       topTileImages[15] = loadBitmap("paidownping16.dmt");
       topTileImages[16] = loadBitmap("paidownping17.dmt");
       topTileImages[17] = loadBitmap("paidownping18.dmt");
       topTileImages[18] = loadBitmap("paidownping19.dmt");
       topTileImages[19] = loadBitmap("paidownping20.dmt");
       topTileImages[20] = loadBitmap("paidownping21.dmt");
       topTileImages[21] = loadBitmap("paidownping22.dmt");
       topTileImages[22] = loadBitmap("paidownping23.dmt");
       topTileImages[23] = loadBitmap("paidownping24.dmt");
       topTileImages[24] = loadBitmap("paidownping25.dmt");
       topTileImages[25] = loadBitmap("paidownping26.dmt");
       topTileImages[26] = loadBitmap("paidownping27.dmt");
       topTileImages[27] = loadBitmap("paidownping28.dmt");
       topTileImages[28] = loadBitmap("paidownping29.dmt");
       topTileImages[29] = loadBitmap("paidownping30.dmt");
       topTileImages[30] = loadBitmap("paidownping31.dmt");
       topTileImages[31] = loadBitmap("paidownping32.dmt");
       topTileImages[32] = loadBitmap("paidownping33.dmt");
       topTileImages[33] = loadBitmap("paidownping34.dmt");
       topTileImages[34] = loadBitmap("paidownping35.dmt");
       
       // Top-seat tiles use the 0.48-scaled size, the same size as discardTileImages.
       for(int i=0;i<35;i++){
   	       topTileImages[i] = Bitmap.createScaledBitmap(topTileImages[i],topTileWidth,topTileHeight, true);
      }	
       
       loadStep++;
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       // Every button bitmap is a square of buttonSize.
       chiPressed = loadBitmap("c1.dmt");
       chiNormal = loadBitmap("c2.dmt");
       chiPressed = Bitmap.createScaledBitmap(chiPressed, buttonSize, buttonSize, true);
       chiNormal = Bitmap.createScaledBitmap(chiNormal, buttonSize, buttonSize, true);
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       pengPressed = loadBitmap("p1.dmt");
       pengNormal = loadBitmap("p2.dmt");
       pengPressed = Bitmap.createScaledBitmap(pengPressed, buttonSize, buttonSize, true);
       pengNormal = Bitmap.createScaledBitmap(pengNormal, buttonSize, buttonSize, true);
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       gangPressed = loadBitmap("g1.dmt");
       gangNormal = loadBitmap("g2.dmt");
       gangPressed = Bitmap.createScaledBitmap(gangPressed, buttonSize, buttonSize, true);
       gangNormal = Bitmap.createScaledBitmap(gangNormal, buttonSize, buttonSize, true);
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       huPressed = loadBitmap("hu.dmt");
       huNormal = loadBitmap("h2.dmt");
       huPressed = Bitmap.createScaledBitmap(huPressed, buttonSize, buttonSize, true);
       huNormal= Bitmap.createScaledBitmap(huNormal, buttonSize, buttonSize, true);
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       passPressed = loadBitmap("guo1.dmt");
       passNormal = loadBitmap("guo2.dmt");
       passPressed = Bitmap.createScaledBitmap(passPressed, buttonSize, buttonSize, true);
       passNormal= Bitmap.createScaledBitmap(passNormal, buttonSize, buttonSize, true);
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       tingPressed = loadBitmap("t1.dmt");
       tingNormal = loadBitmap("t2.dmt");
       tingPressed = Bitmap.createScaledBitmap(tingPressed, buttonSize, buttonSize, true);
       tingNormal= Bitmap.createScaledBitmap(tingNormal, buttonSize, buttonSize, true);
       
       arrowDownBitmap = loadBitmap("rdown.dmt");
       arrowRightBitmap = loadBitmap("rright.dmt");
       arrowUpBitmap = loadBitmap("rup.dmt");
       arrowLeftBitmap = loadBitmap("rleft.dmt");
       loadStep++;
       MainUI.uiinstance.updateProgress();
       
       arrowDownBitmap = Bitmap.createScaledBitmap(arrowDownBitmap, buttonSize, buttonSize, true);
       arrowRightBitmap = Bitmap.createScaledBitmap(arrowRightBitmap, buttonSize, buttonSize, true);
       arrowUpBitmap = Bitmap.createScaledBitmap(arrowUpBitmap, buttonSize, buttonSize, true);
       arrowLeftBitmap = Bitmap.createScaledBitmap(arrowLeftBitmap, buttonSize, buttonSize, true);
       
       // The pointer drawn over discards and hand tiles is an arrowSize square, half a tile width.
       pointerBitmap = loadBitmap("arror.dmt");
       pointerBitmap = Bitmap.createScaledBitmap(pointerBitmap, arrowSize, arrowSize, true);

       tingBitmap = loadBitmap("ting.dmt");
       // The ting badge is twice buttonSize; onDraw centres it against the table's bottom edge.
       tingBitmap = Bitmap.createScaledBitmap(tingBitmap, buttonSize*2, buttonSize*2, true);
       
       loadStep++;
       MainUI.uiinstance.updateProgress();
   }
   
  void layoutBoard(int l, int t, int r, int b) {
	  // panelWidth and panelHeight take r and b directly; the background and the title-screen hit
	  // test treat them as the full view size.
	  screenWidth = r;
	  screenLeft=l;
	  screenHeight=b;
	  screenTop = t;
	  
	  panelWidth = r;
	  panelHeight = b;
	  
	  // These fixed values are replaced below by scaled ones; only the scaled ones remain after
	  // the call.
	  tileWidth = 124;
	  tileHeight = 200;
	  
	  sideOffsetX=120;
	  sideTileHeight = 81;
	  
	  sideTileWidth=120;
	  sideTileLength=81;
	  
	  int width = r - l;
	  // Margins are multiples of width/160. For a 976x600 view the margin is 6, so the table spans
	  // x 18..958 and y 6..594.
	  int margin = width/160;
	  
	  tableLeft = l + margin*3;
	  tableTop = t + margin;
	  tableRight = r - margin*3; 
	  tableBottom = b - margin;
	  
	  // wide screens fit 19 tile widths across the table, others 15
	  int baseTileWidth = (tableRight-tableLeft)/15;
	  // r/b is integer division, so only a ratio of 2.0 or more switches to 19 columns. 976/600 is
	  // 1, which keeps 15 columns and a base width of 940/15 = 62.
	  if(r/b >=2){
		  baseTileWidth = (tableRight-tableLeft)/19;
	  }

	  // With a base of 62, scale is 0.5, so hand tiles become 62x100, top tiles (int)29.76 = 29 by
	  // 48 and wall tiles 24x40.
	  scale = ((float)baseTileWidth )/ 124;
	  
	  tileWidth = (int) (124 * scale);
	  tileHeight = (int) (200 * scale);
	  
	  sideOffsetX=(int) (120 * scale*0.6);
	  // Side sizes are scaled further: at scale 0.5, sideTileHeight is (int)26.325 = 26 and
	  // sideTileLength (int)33.8 = 33.
	  sideTileHeight = (int) (81 * scale*0.65);
	  
	  sideTileWidth=(int) (sideOffsetX*1.3);
	  sideTileLength=(int) (sideTileHeight*1.3);
	  
	  topTileWidth= (int)(tileWidth *0.48);
	  topTileHeight= (int)(tileHeight * 0.48);
	  
	  discardSideWidth = sideOffsetX;
	  discardSideHeight = sideTileHeight;
	  
	  wallTileWidth= (int)(tileWidth *0.40);
	  wallTileHeight= (int)(tileHeight *0.40);
	  
	  // The gap is a seventh of tileHeight (14 for 100-pixel tiles), and the selection lift a
	  // sixth (16).
	  int gapBetweenHandTiles = tileHeight/7;
	  raisedOffset =tileHeight/6;
	  
	  // Centres 17 wall stacks: (940 - 17*24)/2 + 18 = 284 in the 976x600 example.
	  wallStartX = (tableRight-tableLeft-17*wallTileWidth)/2+tableLeft;
	  wallStartX = (tableRight-tableLeft-17*wallTileWidth)/2+tableLeft;
	  
	  // The right column sits four wall-tile heights plus the gap in from tableRight: 958 - 160 -
	  // 14 = 784 in the example.
	  rightColumnX=tableLeft+(tableRight-tableLeft)-wallTileHeight*4-gapBetweenHandTiles;
	  
	  // leftColumnX is still its previous value here (0 on the first layout) because it is
	  // assigned further down. buttonSize is recomputed below once leftColumnX is set, but
	  // bottomRowY is derived from this first value.
	  buttonSize = (rightColumnX-(leftColumnX+wallTileWidth))/10;
	  // On a first layout the first buttonSize is (784 - 24)/10 = 76, so bottomRowY is 594 - 100 -
	  // 40 - 14 - 76 = 364.
	  bottomRowY = tableBottom-tileHeight-wallTileHeight-gapBetweenHandTiles-buttonSize;
	  
	  topWallX = wallStartX;
	  // The top wall row sits below the top hand: 48 + 6 + 14 = 68 in the example.
	  topRowY =  topTileHeight+tableTop+gapBetweenHandTiles;
	  
	  // The left column starts one wall-tile height plus the gap in from tableLeft: 18 + 40 + 14 =
	  // 72.
	  leftColumnX=tableLeft+wallTileHeight+gapBetweenHandTiles;
	  leftColumnY = columnStartY = (tableBottom-tableTop-wallTileHeight*17)/2+tableTop;
	  
	  // Centres a 74 by 33 box on the table.
	  scoreX = (tableRight-tableLeft - 74)/2 + tableLeft;
	  scoreY = (tableBottom-tableTop - 33)/2 + tableTop;
	  
	  // Centres 14.5 tile widths, which cover the 13 hand tiles and the drawn tile with room for
	  // its 8-pixel gap: (940 - 868 - 31)/2 + 18 = 38, with handStartY = 594 - 100 = 494.
	  handStartX = (tableRight-tableLeft-14*tileWidth-tileWidth/2)/2+tableLeft;
	  handStartY = tableBottom-tileHeight;
	  
	  // Centres 12 top-tile widths plus half a hand tile for the top seat's hand.
	  topHandStartX = (tableRight-tableLeft-12*topTileWidth-tileWidth/2)/2+tableLeft;
	  topHandStartY = tableTop;
	  
	  westHandStartX = tableLeft;
	  westHandStartY = gapBetweenHandTiles+wallTileHeight;
	  
	  eastHandStartX = tableRight-tableLeft+tableLeft-wallTileHeight;
	  // Only this second value is kept: 958 - 66 + 18 - 40 = 870 in the example.
	  eastHandStartX = tableRight-margin*11+tableLeft-wallTileHeight;
	  eastHandStartY = margin*8+tileWidth;
	  
	  buttonGap = 5;
	  // Recomputed now that leftColumnX is known, so the buttons use the corrected size while
	  // bottomRowY keeps the earlier one.
	  buttonSize = (rightColumnX-(leftColumnX+wallTileWidth))/10;
	  
	  // Centres six buttons and their gaps; the arrow drawn in the seventh slot extends past this
	  // span. With buttonSize (784 - 96)/10 = 68: (940 - 73*6)/2 + 18 = 269.
	  buttonStartX = (tableRight-tableLeft-(buttonSize+buttonGap)*6)/2+tableLeft;

	  // The buttons sit three gaps above the hand: 494 - 15 - 68 = 411.
	  buttonY = handStartY - buttonGap*3 - buttonSize;
	  
	  arrowSize = tileWidth/2;
	  
	  // The dice take 8% of the table width, capped at 120: 940*8/100 = 75.
	  diceSize = (tableRight-tableLeft)*8/100;
	  if(diceSize>120){
		  diceSize = 120;
	  }
	  
	  // The sprite cell size also includes the screen density from MainUI, so sprite cells and
	  // on-screen dice can differ in size.
	  diceUnit = (int) (MainUI.uiinstance.density * diceSize);
	  
  	// The title image is fitted as 16:9 within 95% of the width, and falls back to the full height
  	// when too tall: width 976 gives 927 by 521, which fits within 600.
  	wordWidth = (int) (width * 0.95);
  	wordHeight = wordWidth * 1080 / 1920;
  	if(wordHeight > b-t){
  		wordHeight = b-t;
  		wordWidth = wordHeight * 1920 / 1080;
  	}
  }
  
  /**
   * Positions the two dice: they sit side by side, centred, width pixels apart horizontally.
   */
  void positionDice(int width, int height){
	    // A 940-pixel-wide table with 75-pixel dice gives firstDiceX = (940 - 150)/2 = 395 and
	    // secondDiceX = 470.
	    firstDiceX = (tableRight-tableLeft-width*2)/2;
	    firstDiceY = (tableBottom-tableTop-height)/2;   
	    
	    secondDiceX = firstDiceX+width;
	    secondDiceY = firstDiceY;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {

	  // After a finished round, until a new one is started, every touch only opens this prompt.
	  // The positive button clears newGame and restarts; the negative button only plays sound 77.
	  if (MainUI.uiinstance.game.bgIndex != -1 && MainUI.uiinstance.newGame && MainUI.uiinstance.GetbOver()){
		 if(!MainUI.uiinstance.isFinishing()){
			  new AlertDialog.Builder(MainUI.uiinstance)
					    .setTitle("友情提示")
					    .setMessage("新游戏还没有开始！是否开始一局？")
					    .setPositiveButton("开始", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					    	MainUI.uiinstance.newGame = false;
					    	MainUI.uiinstance.game.playSeatSound(0, 77);
							MainUI.uiinstance.restartGame();
							MainUI.uiinstance.tingChosen = false;
					        }
					    })
					   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	MainUI.uiinstance.game.playSeatSound(0, 77);
					        }
					    }).show();
		 }
		 // Returning the superclass result instead of true means later events of this gesture
		 // reach this method only if View's own handling claims the down event.
		 return super.onTouchEvent(event);
	  }
		  
	  float x = event.getX();
	  float y = event.getY();

	  // Title-screen hit tests use ratios of the panel size, so the start area scales with the
	  // view: 30–70% across and 70–92% down, about x 293..683 and y 420..552 on a 976x600 view.
	  float xratio = x/panelWidth;
	  float yratio = y/panelHeight;

	  if(MainUI.uiinstance.game.bgIndex==-1){
			if(xratio>0.3 && xratio<0.7 && yratio>0.70 && yratio<0.92){
				System.out.println("MainUI.uiinstance.loggedIn="+MainUI.uiinstance.loggedIn);
				// A logged-in tap resets the game, loads the table background for the new bgIndex,
				// and starts the first round with ting cleared.
				if (MainUI.uiinstance.isLoggedIn())
				{
					MainUI.uiinstance.game.reset();
					MainUI.uiinstance.panelView.loadTileImages(); 
					MainUI.uiinstance.game.playMusic(7);
					MainUI.uiinstance.TestOneOne();
					
					MainUI.uiinstance.game.playSeatSound(0, 77);
					MainUI.uiinstance.restartGame();
					MainUI.uiinstance.tingChosen = false;
					
					MainUI.gameStarted = true;
					
					MainUI.uiinstance.menuButton.setVisibility(View.VISIBLE);
					
		       	    // The privacy panel stays hidden once the ysxy preference has been stored as
		       	    // true.
		       	    Boolean checkedYSXY = MainUI.uiinstance.getSharedPreferences(MainUI.appPackage, 0).getBoolean("ysxy", false);
		       	    
		       	    if(checkedYSXY){
		       	    	MainUI.uiinstance.findViewById(R.id.yuedu).setVisibility(View.GONE); 
		       	    }
				}
				else
				{
					// Not logged in: the privacy panel is shown and a listener is attached that
					// stores the checkbox state under ysxy. The login dialog opens only if the box
					// is already ticked; otherwise a toast asks for agreement first.
					MainUI.uiinstance.findViewById(R.id.yuedu).setVisibility(View.VISIBLE); 
					
				    final CheckBox checkBox = MainUI.uiinstance.findViewById(R.id.yueducheck);
				    checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
					        if (checkBox.isChecked()) {
					        	SharedPreferences.Editor edit = MainUI.uiinstance.getSharedPreferences(MainUI.appPackage, 0).edit();
					        	edit.putBoolean("ysxy", true);
					        	edit.commit(); 	  
					        }else{
					        	SharedPreferences.Editor edit = MainUI.uiinstance.getSharedPreferences(MainUI.appPackage, 0).edit();
					        	edit.putBoolean("ysxy", false);
					        	edit.commit();      	        	
					        }
						}
				    });
				    
					if(checkBox.isChecked()){
						MainUI.uiinstance.showLoginDialog();   
					}else{
						Toast.makeText(MainUI.uiinstance, "请先同意隐私政策", Toast.LENGTH_LONG).show();
					}
				}
			}
			return super.onTouchEvent(event);
	  } 

	  // While an AI step is running, the touch is consumed and ignored.
	  if (aiStepRunning){
		  return true;
	  }

	  // A down event acts at once only for selection taps and the ting button. Every other target
	  // waits for the up event, which submits whatever hoverIndex holds after the last move event.
	  if (event.getAction() == MotionEvent.ACTION_DOWN){
		  updateHoverIndex((int)x, (int)y);
		
		  if (-1 != hoverIndex){
			  // In selection mode a hand tap picks the gang or chi tiles instead of discarding.
			  if (hoverIndex < 100 &&  MainUI.uiinstance.GetbSelect()){	
				  if(gangMode){
		    		  MainUI.uiinstance.CheckInAndSetGang(hoverIndex);
		    	  }else{
		    		  MainUI.uiinstance.CheckInAndSetEat(hoverIndex);
		    	  }
				  invalidate();
				  return super.onTouchEvent(event);    
			  }

			  if (105 == hoverIndex){
				  enterTingSelect();
				  return super.onTouchEvent(event);
			  }	
		  }else{
			  // Touching empty space during a ting pick cancels the pick and re-enables the ting
			  // button.
			  if (tingSelecting){
				  tingSelecting = false;
				  tingCount = 0;
				  canTing = true;
				  MainUI.uiinstance.CancelTingSelect();
				  invalidate();
			  }
		  }	
		  invalidate();   
	  }else if (event.getAction() == MotionEvent.ACTION_MOVE){
		  updateHoverIndex((int)x, (int)y);
		  invalidate();
	  }else if (event.getAction() == MotionEvent.ACTION_UP){
		  // The raised tile is dropped before submission, so the redraw after PutDown shows no
		  // lifted tile; a release over nothing submits -1.
		  selectedTiles.clear();
		  handlePutDown(hoverIndex);
	  }
	  
	  return true;
  }
  
  void startNewRound(){
	   // The engine is seeded with the sum of the two zero-based dice, 0..10, before dealing.
	   MainUI.uiinstance.SetSezi(dice1Value+dice2Value);
	    paiDirty=false;
	    MainUI.uiinstance.SetPai();
	    canTing = false;
	    tingSelecting = false;
	    // Starts the AI loop; if busy is still set from an earlier post, this request is dropped.
	    scheduleAiTurn(800);
	}
  
  @Override
  protected void onDraw(Canvas canvas) {
	  // The background is drawn first on every frame, so every other layer paints over it.
	  canvas.drawBitmap(bgBitmap, 0, 0, null);
	  if (MainUI.uiinstance.game.bgIndex == -1) {
		  canvas.drawBitmap(wordBitmap, (screenWidth - screenLeft - wordWidth)/2, (screenHeight - screenTop - wordHeight)/2, null);
		  canvas.drawBitmap(shilingBitmap, (float)(MainUI.uiinstance.panelView.tableRight * 0.75), (float)(MainUI.uiinstance.panelView.tableBottom * 0.05), null);
		  canvas.drawBitmap(jinduBitmap, (float)(MainUI.uiinstance.panelView.tableRight * 0.85), (float)(MainUI.uiinstance.panelView.tableBottom * 0.05), null);
	  }
	  if (MainUI.uiinstance.game.bgIndex != -1) {
		  // Nothing of the table is painted until loadStep reaches 10, which happens once the
		  // top-seat tiles are loaded.
		  if (loadStep < 10) {
			  return;
		  }
		  switch (gameState) {
		  case 2:
			  drawWall(canvas);
			  break;
		  case 3:
			  drawWall(canvas);
			  drawDice(canvas);
			  break;
		  case 5:
			  // Order matters in state 5: drawActionButtons refreshes the can... flags that later
			  // touches use, and drawWall sets columnStartY and leftColumnY, which drawDiscards
			  // then reads.
			  drawnTiles.clear();
			  drawActionButtons(canvas);
			  drawWall(canvas);
			  drawPlayerHands(canvas);
			  drawMyHand(canvas, hoverIndex);
			  if (MainUI.uiinstance.GetOutNum(0) + MainUI.uiinstance.GetOutNum(2) <= 38) {
				  drawDiscards(canvas);
			  } else {
				  drawDiscards(canvas);
			  }
			  break;
		  }
		  // The ting badge is shown only once 听 was chosen in this round.
		  if (MainUI.uiinstance.GetHasInTinged() && MainUI.uiinstance.tingChosen) {
			  canvas.drawBitmap(tingBitmap, tableLeft + (tableRight - tableLeft - buttonSize*2)/2, tableBottom - buttonSize*2, null);
		  }
		  // The score text scales with the tiles: 25-pixel text for 100-pixel tiles, with its
		  // baseline 2 pixels above the hand.
		  paint.setTextSize(tileHeight/4);
		  canvas.drawText("积分:" + MainUI.uiinstance.scores[0], handStartX, handStartY - 2, paint);
	  }
	  super.onDraw(canvas);
  }
  
  void drawActionButtons(Canvas c) {
	  // The flags are rebuilt from scratch on each frame and stay false while GetbRun is false.
	  // Chi and peng offers count only while GetbwjState is true, and selection mode forces gang
	  // or chi on, depending on gangMode.
	  canGang = false;
	  canHu = false;
	  canChi = false;
	  canPeng = false;
	  canAnyAction = false;
	    
	  if (MainUI.uiinstance.GetbRun()){
		if (MainUI.uiinstance.GetbCanGang()) {
			canGang = true;
		}
		
		if (MainUI.uiinstance.GetbCanHu()) {
			canHu = true;
		}
		
		if (MainUI.uiinstance.GetbwjState()) {
			if (MainUI.uiinstance.GetbCanChi()) {
				canChi = true;
			}
			
			if (MainUI.uiinstance.GetbCanPeng()) {
				canPeng = true;
			}
		}
		
		if (MainUI.uiinstance.GetbSelect()) {
			if(gangMode){
				canGang = true;
	    	}else{
	    		canChi = true;
	    	}
		}
		
		// Pass is lit whenever any of the four actions is available; ting alone does not light it.
		canAnyAction = (canChi||canPeng||canGang||canHu);
	  }
	
	  if(canChi){
		  c.drawBitmap(chiPressed, buttonStartX+ (buttonSize+buttonGap)*0, buttonY, null);
	  }else{
		  c.drawBitmap(chiNormal, buttonStartX+ (buttonSize+buttonGap)*0, buttonY, null);
	  }
	  
	  if(canPeng){
		  c.drawBitmap(pengPressed, buttonStartX+ (buttonSize+buttonGap)*1, buttonY, null);
	  }else{
		  c.drawBitmap(pengNormal, buttonStartX+ (buttonSize+buttonGap)*1, buttonY, null);
	  }

	  if(canGang){
		  c.drawBitmap(gangPressed, buttonStartX+ (buttonSize+buttonGap)*2, buttonY, null);
	  }else{
		  c.drawBitmap(gangNormal, buttonStartX+ (buttonSize+buttonGap)*2, buttonY, null);
	  }

	  if(canHu){
		  c.drawBitmap(huPressed, buttonStartX+(buttonSize+buttonGap)*3, buttonY, null);
	  }else{
		  c.drawBitmap(huNormal, buttonStartX+(buttonSize+buttonGap)*3, buttonY, null);
	  }
	  
	  if(canTing){
		  c.drawBitmap(tingPressed, buttonStartX+4*(buttonSize+buttonGap), buttonY, null);
	  }else{
		  c.drawBitmap(tingNormal, buttonStartX+4*(buttonSize+buttonGap), buttonY, null);
	  }
	  
	  if(canAnyAction){
		  c.drawBitmap(passPressed, buttonStartX+5*(buttonSize+buttonGap), buttonY, null);
	  }else{
		  c.drawBitmap(passNormal, buttonStartX+5*(buttonSize+buttonGap), buttonY, null);
	  }
	  
	  // The seventh slot shows the active seat: 0 down, 1 right, 2 up, 3 left. Any other value
	  // keeps the down arrow.
	  Bitmap pointDir = arrowDownBitmap;
	  
	  switch(MainUI.uiinstance.GetnActive()){
	  case 0:
		  pointDir = arrowDownBitmap;
		  break;
	  case 1:
		  pointDir = arrowRightBitmap;
		  break;
	  case 2:
		  pointDir = arrowUpBitmap;
		  break;
	  case 3:
		  pointDir = arrowLeftBitmap;
		  break;		  
	  }
	  c.drawBitmap(pointDir, buttonStartX+6*(buttonSize+buttonGap), buttonY, null);
  }
  
  void drawDice(Canvas c){
	  // Source cells come from the third sprite row, in the column of the die value: value 4 with
	  // diceUnit 50 reads x 200..250, y 100..150, scaled into a diceSize square.
	  c.drawBitmap(diceBitmap, new Rect(diceUnit*dice1Value, 2*diceUnit, diceUnit*(1+dice1Value), 3*diceUnit), new Rect(firstDiceX, firstDiceY, firstDiceX+diceSize, firstDiceY+diceSize), null);  
	  c.drawBitmap(diceBitmap, new Rect(diceUnit*dice2Value, 2*diceUnit, diceUnit*(1+dice2Value), 3*diceUnit), new Rect(secondDiceX, secondDiceY, secondDiceX+diceSize, secondDiceY+diceSize), null);
  }
   
   void drawDiscards(Canvas c) {
	    // Each seat's discards fill at most two lines of tilesPerRow, and these arrays of 30 match
	    // that capacity.
	    int[] p0 = new int[30];
	    int[] p1 = new int[30];
	    int[] p2 = new int[30];
	    int[] p3 = new int[30];
	    
	    MainUI.uiinstance.GetOutPai(0, p0);
	    MainUI.uiinstance.GetOutPai(1, p1);
	    MainUI.uiinstance.GetOutPai(2, p2);
	    MainUI.uiinstance.GetOutPai(3, p3);
	    
	    int opnum0 = MainUI.uiinstance.GetOutNum(0);
	    int opnum1 = MainUI.uiinstance.GetOutNum(1);
	    int opnum2 = MainUI.uiinstance.GetOutNum(2);
	    int opnum3 = MainUI.uiinstance.GetOutNum(3);
	    
	    // The bottom seat's first line sits one top-tile height plus an eighth of a hand tile
	    // above the bottom wall row.
	    int rowYOffset = (tileHeight/8);
	    
	    int bottomDiscardY = bottomRowY -topTileHeight-rowYOffset;
			  
	    // The right seat's first column sits one side width left of the right wall, and its
	    // overflow column one more to the left. The left seat mirrors this, to the right of the
	    // left wall.
	    int rightDiscardX = rightColumnX - sideTileWidth;
	    int rightDiscardX2 = rightDiscardX - sideTileWidth;
	    
	    int leftDiscardX = leftColumnX+sideTileWidth;
	    int leftDiscardX2 = leftDiscardX+sideTileWidth;
	    
	    int discardAreaWidth = rightDiscardX-leftDiscardX;
	    
	    // Both horizontal lines are centred in the span between the two side discard columns; the
	    // top line is shifted right by one more side width.
	    int bottomDiscardX = leftDiscardX+(discardAreaWidth-topTileWidth*tilesPerRow)/2;
	    int topDiscardX = leftDiscardX2+(discardAreaWidth-topTileWidth*tilesPerRow)/2;
	    
	    // Side discards overlap vertically, each stepping 70% of the stored side tile length.
	    int outPaiRowHeight = sideTileLength*70/100;   
	   
	    // player whose last discard gets the pointer, -1 when none
	    int pointerSeat = MainUI.uiinstance.GetChuPaiUser();
	    // A seat with no discards cannot show a pointer, so the mark is dropped.
	    if(pointerSeat==0&&opnum0==0){
	    	pointerSeat = -1;
	    }
	    if(pointerSeat==1&&opnum1==0){
	    	pointerSeat = -1;
	    }
	    if(pointerSeat==2&&opnum2==0){
	    	pointerSeat = -1;
	    }
	    if(pointerSeat==3&&opnum3==0){
	    	pointerSeat = -1;
	    }
	    
	    // The first line holds up to tilesPerRow tiles: 20 discards give 15 here and 5 in the
	    // overflow line.
	    int outPaiLength0 = tilesPerRow;
	    if(opnum0 <= tilesPerRow ){
	    	outPaiLength0 = opnum0;
	    }
	  
	    for (int i=0;i<outPaiLength0;i++) {
	    	int drawValue = p0[i];
		    // Bottom discards are offset down by a third of their own height.
		    c.drawBitmap(discardTileImages[drawValue],  bottomDiscardX+(topTileWidth*i), bottomDiscardY+discardTileImages[drawValue].getHeight()/3, null);
		    drawnTiles.add(drawValue + 1);
	    }
	    
	    if(opnum0<=tilesPerRow&&pointerSeat==0){
	      // The pointer is centred on the last tile and raised two thirds of its size above it.
	      // This branch covers a bottom seat that has no overflow line.
	      c.drawBitmap(pointerBitmap, bottomDiscardX+(topTileWidth*(outPaiLength0-1))+(topTileWidth-arrowSize)/2, bottomDiscardY -arrowSize*2/3 + discardTileImages[0].getHeight()/3, null);
	    }
	    
	    int topDiscardY = topRowY +wallTileHeight+rowYOffset;
	    
	    int outPaiLength2 = tilesPerRow;
	    if(opnum2 <= tilesPerRow){
	    	outPaiLength2 = opnum2;
	    }
	 
	    for (int i=0;i<outPaiLength2;i++) {
	    	int drawValue = p2[i];
	        // The top seat's line is mirrored: discard i sits at column 14-i, so its discards run
	        // right to left.
	        c.drawBitmap(topTileImages[drawValue], topDiscardX+((tilesPerRow-1-i)*topTileWidth), topDiscardY, null);
	        drawnTiles.add(drawValue + 1);
	    }
	    
	    if(opnum2<=tilesPerRow&&pointerSeat==2){
		    c.drawBitmap(pointerBitmap, topDiscardX+((tilesPerRow-1-(outPaiLength2-1))*topTileWidth) + (topTileWidth-arrowSize)/2, topDiscardY-arrowSize*2/3, null);
	    	// pointerSeat is reset after each pointer is drawn so that later checks cannot draw a
	    	// second one.
	    	pointerSeat = -1;
	    }
	  
	    // The top seat's overflow line goes below its first line, again right to left, and the
	    // pointer moves to its last tile.
	    if(opnum2>tilesPerRow){
	           for (int i=tilesPerRow;i<opnum2;i++) {
			      int drawValue = p2[i];
			      c.drawBitmap(topTileImages[drawValue], topDiscardX+((tilesPerRow-1-(i-tilesPerRow))*topTileWidth), topDiscardY+topTileHeight, null);
		      }
		      if(pointerSeat==2){	  
			      c.drawBitmap(pointerBitmap, topDiscardX+((tilesPerRow-1-(opnum2-1-tilesPerRow))*topTileWidth) + (topTileWidth -arrowSize)/2, topDiscardY  +topTileHeight -arrowSize*2/3, null);
			      pointerSeat = -1;
		      }
	    }
	    
	    // The bottom seat's overflow line is drawn one top-tile height above its first line, left
	    // to right.
	    if(opnum0>tilesPerRow){
	          for (int i=tilesPerRow;i<opnum0;i++) {
			      int drawValue = p0[i];
			      c.drawBitmap(discardTileImages[drawValue],  bottomDiscardX+((i-tilesPerRow)*topTileWidth), bottomDiscardY - topTileHeight + discardTileImages[drawValue].getHeight()/3, null);
		      }
		      if(pointerSeat==0){	  
			      c.drawBitmap(pointerBitmap, bottomDiscardX+((opnum0-1-tilesPerRow)*topTileWidth) + (topTileWidth -arrowSize)/2, bottomDiscardY  -topTileHeight-arrowSize*2/3 + discardTileImages[0].getHeight()/3, null);
			      pointerSeat = -1;
		      }
	    }
	   
	    int sideDiscardY = leftColumnY;
	    
	    // The right seat's overflow column is drawn before the first column, further inward, top
	    // to bottom.
	    if(opnum1>tilesPerRow){  	    	
	    	for (int i=tilesPerRow; i<opnum1;i++) {
	  	      int drawValue = p1[i];
	  	      c.drawBitmap(rightTileImages[drawValue], rightDiscardX2, sideDiscardY+(i-tilesPerRow)*outPaiRowHeight, null);
	    	}  	
		    if(pointerSeat==1){
				c.drawBitmap(pointerBitmap, rightDiscardX2+ (sideTileWidth -arrowSize )/2, sideDiscardY   +(opnum1-1-tilesPerRow)*outPaiRowHeight -arrowSize*2/3, null);
		    	pointerSeat = -1;
		    }    	
	    }
	    int outPaiLength1 = opnum1 > tilesPerRow ? tilesPerRow : opnum1;	
	    for (int i=0;i<outPaiLength1;i++) {
  	      int drawValue = p1[i];	
  	      c.drawBitmap(rightTileImages[drawValue], rightDiscardX, sideDiscardY+i*outPaiRowHeight, null);
  	      drawnTiles.add(drawValue + 1);
	    }

	    // A pointer is drawn here only when the right seat has 15 or fewer discards, because the
	    // overflow branch already cleared pointerSeat.
	    if(pointerSeat==1){
			c.drawBitmap(pointerBitmap, rightDiscardX+(sideTileWidth-arrowSize)/2, sideDiscardY+(outPaiLength1-1)*outPaiRowHeight -arrowSize*2/3, null);
		    pointerSeat = -1;
	    }    
	    	    
	    sideDiscardY = columnStartY;
	    
	    int emptyCells;
	    if(opnum3>tilesPerRow){          
	    	// The left seat's columns are bottom-aligned, with emptyCells padding the top: 18
	    	// discards put the 3 overflow tiles in rows 12..14.
	    	emptyCells = tilesPerRow-(opnum3-tilesPerRow);
	    	for (int i=tilesPerRow; i<opnum3;i++) {
	  	      int drawValue = p3[i];
	  	      c.drawBitmap(leftTileImages[drawValue], leftDiscardX2, sideDiscardY+(i-tilesPerRow+emptyCells)*outPaiRowHeight, null);
	    	}  	
		    if(pointerSeat==3){
				c.drawBitmap(pointerBitmap, leftDiscardX2+ (sideTileWidth -arrowSize )/2, sideDiscardY  +(opnum3-1-tilesPerRow  +emptyCells)*outPaiRowHeight -arrowSize*2/3, null);
		    	pointerSeat = -1;
		    }    	
	    }
	    
	    int outPaiLength3 = opnum3 > tilesPerRow ? tilesPerRow : opnum3;
	    // With 4 discards emptyCells is 11, so the tiles occupy rows 11..14 and the newest is at
	    // the bottom.
	    emptyCells = tilesPerRow-outPaiLength3;
		for (int i=0;i<outPaiLength3;i++) {
		    int drawValue = p3[i];
		    c.drawBitmap(leftTileImages[drawValue], leftDiscardX, sideDiscardY+(i+emptyCells)*outPaiRowHeight, null);
		    drawnTiles.add(drawValue + 1);
		}
	      
	    if(pointerSeat==3){
			c.drawBitmap(pointerBitmap, leftDiscardX +(sideTileWidth -arrowSize)/2, sideDiscardY  +(outPaiLength3-1+emptyCells)*outPaiRowHeight -arrowSize*2/3, null);
	    }
  }
  
  void drawPlayerHands(Canvas c) {
	    // Seats 1, 2 and 3 are drawn on the right, top and left. GetPaiStart gives how many
	    // leading positions of each 13-entry hand are exposed; while the round runs, only those
	    // are drawn face up.
	    int startHandTiles1 = MainUI.uiinstance.GetPaiStart(1);
	    int[] p1 = new int[13];
	    MainUI.uiinstance.GetPaiInHand(1, p1);
	    
	    int startHandTiles2 = MainUI.uiinstance.GetPaiStart(2);
	    int[] p2 = new int[13];
	    MainUI.uiinstance.GetPaiInHand(2, p2);
	    
	    int startHandTiles3 = MainUI.uiinstance.GetPaiStart(3);
	    int[] p3 = new int[13];
	    MainUI.uiinstance.GetPaiInHand(3, p3);
	    
	    int sideRowHeight = sideTileLength*70/100;

	  // When GetbOver is true every hand is revealed face up, including the drawn tile when
	  // GetwjState for that seat is 1.
	  if(MainUI.uiinstance.GetbOver()){
		    if(MainUI.uiinstance.GetwjState(1)==1){
			    int newcard=MainUI.uiinstance.GetwjNewPai(1);		    
			    if(newcard>=0){
			    	c.drawBitmap(rightTileImages[newcard], eastHandStartX, eastHandStartY-sideTileLength -8, null);
			    }
		    }
		    
		    for (int i=0; i<13;i++) {
		    	c.drawBitmap(rightTileImages[p1[i]], eastHandStartX, eastHandStartY+ i*sideRowHeight, null);
		    }
		    
		    // Gang markers: group i spans positions i*3..i*3+2, with j as its middle. Value 1
		    // draws tile j again, lifted by 30% of sideTileHeight; any other nonzero value covers
		    // the group with back images.
		    int z1[] = new int[4];
			MainUI.uiinstance.GetGangPai(1, z1);
			int gangoffsetY = sideTileHeight *3 /10;
		    for(int i=0;i<4;i++){
		    	if(z1[i]!=0){
		    		int j = i*3+1;
		    		if(z1[i]==1){
		    			c.drawBitmap(rightTileImages[p1[j]], eastHandStartX, eastHandStartY + j*sideRowHeight -gangoffsetY, null);
		    		}else{
		    			c.drawBitmap(rightTileImages[34], eastHandStartX, eastHandStartY + (j-1)*sideRowHeight, null);
		    			c.drawBitmap(rightTileImages[34], eastHandStartX, eastHandStartY + (j+1)*sideRowHeight, null);
		    			c.drawBitmap(rightTileImages[34], eastHandStartX, eastHandStartY + j*sideRowHeight -gangoffsetY, null);
		    		}
		    	}
		    }
			    
		    if(MainUI.uiinstance.GetwjState(2)==1){
			    int newcard=MainUI.uiinstance.GetwjNewPai(2);		    
			    if(newcard>=0){
			    	c.drawBitmap(topTileImages[newcard], topHandStartX + topTileWidth*13 + 8, topHandStartY, null);
			    }
		    }
		    
		    // The top seat is mirrored: position i is drawn at column 12-i.
		    for (int i=12; i>=0;i--) {
		    	c.drawBitmap(topTileImages[p2[i]], topHandStartX + (12-i)*topTileWidth, topHandStartY, null);
		    }
		    
		    int z2[] = new int[4];
			MainUI.uiinstance.GetGangPai(2, z2);
			int gangoffsetX = wallTileHeight/6;
		    for(int i=0;i<4;i++){
		    	if(z2[i]!=0){
		    		int j = i*3+1;
		    		if(z2[i]==1){
		    			c.drawBitmap(topTileImages[p2[j]], topHandStartX + (12-j)*topTileWidth, topHandStartY -gangoffsetX, null);
		    		}else{
		    			c.drawBitmap(discardTileImages[34], topHandStartX + (12-(j-1))*topTileWidth, topHandStartY, null);
		    			c.drawBitmap(discardTileImages[34], topHandStartX + (12-(j+1))*topTileWidth, topHandStartY, null);
		    			c.drawBitmap(discardTileImages[34], topHandStartX + (12-j)*topTileWidth, topHandStartY -gangoffsetX, null);
		    		}
		    	}
		    }
		    
		    for(int i=0;i<13;i++){
		    	c.drawBitmap(leftTileImages[p3[i]], westHandStartX, westHandStartY+i*sideRowHeight, null);
		    }
		    
		    if(MainUI.uiinstance.GetwjState(3)==1){
			    int newcard=MainUI.uiinstance.GetwjNewPai(3);
			    if(newcard>=0){
					c.drawBitmap(leftTileImages[newcard], westHandStartX, westHandStartY+sideRowHeight*13+8, null);	
			    }
		    }
		    
		    int z3[] = new int[4];
			MainUI.uiinstance.GetGangPai(3, z3);
			gangoffsetY = sideTileHeight *3 /10;
		    for(int i=0;i<4;i++){
		    	if(z3[i]!=0){
		    		int j = i*3+1;
		    		if(z3[i]==1){
		    			c.drawBitmap(leftTileImages[p3[j]], westHandStartX, westHandStartY + j*sideRowHeight -gangoffsetY, null);
		    		}else{
		    			c.drawBitmap(leftTileImages[34], westHandStartX, westHandStartY + (j-1)*sideRowHeight, null);
		    			c.drawBitmap(leftTileImages[34], westHandStartX, westHandStartY + (j+1)*sideRowHeight, null);
		    			c.drawBitmap(leftTileImages[34], westHandStartX, westHandStartY + j*sideRowHeight -gangoffsetY, null);
		    		}
		    	}
		    }
	  }
	  else{
	    // Backs are rebuilt on every frame. The standing back image is halved, right half for the
	    // right seat and left half for the left seat, then scaled to 40% of sideTileLength by
	    // twice the side row step.
	    int backWidth = sideTileLength*40/100;
	    int backHeight = sideRowHeight*200/100;
	    
	    // the standing tile cut in half gives the backs of the side hands
	    Bitmap rightBack = Bitmap.createScaledBitmap(Bitmap.createBitmap(bottomTileImages[34], tileWidth/2, 0, tileWidth/2, tileHeight), backWidth, backHeight, true); 
	    Bitmap leftBack = Bitmap.createScaledBitmap(Bitmap.createBitmap(bottomTileImages[34], 0, 0, tileWidth/2, tileHeight), backWidth, backHeight, true); 
	    
	    // Backs are shifted left by their own width and up by a third of their height from the
	    // face-up column.
	    int offsetX = -backWidth;
	    int backOffsetY = -backHeight/3;
	    
	    // When GetwjState is 1, the drawn tile appears as one extra back above the right hand.
	    if(MainUI.uiinstance.GetwjState(1)==1){
		    c.drawBitmap(rightBack, eastHandStartX+sideOffsetX+offsetX, eastHandStartY -sideTileHeight - 8 + backOffsetY, null);
	    }
	    
	    if(startHandTiles1>0){
	    	int backX = eastHandStartX+sideOffsetX+offsetX;
		    for (int i=0; i<startHandTiles1;i++) {
		    	drawnTiles.add(p1[i] + 1);
		    	// Negative values are empty slots and are not drawn, but they are still recorded
		    	// in drawnTiles.
		    	if(isValidTile(p1[i])){		
			    	c.drawBitmap(rightTileImages[p1[i]], eastHandStartX, eastHandStartY+ i*sideRowHeight, null);
		    	}
		    }
		    
		    int z1[] = new int[4];
			MainUI.uiinstance.GetGangPai(1, z1);
			int gangoffsetY = sideTileHeight *3 /10;
		    for(int i=0;i<4;i++){
		    	if(z1[i]!=0){
		    		int j = i*3+1;
		    		if(z1[i]==1){
		    			if(isValidTile(p1[j])){
			    			c.drawBitmap(rightTileImages[p1[j]], eastHandStartX, eastHandStartY + j*sideRowHeight -gangoffsetY, null);
		    			}
		    		}else{
		    			c.drawBitmap(rightTileImages[34], eastHandStartX, eastHandStartY + (j-1)*sideRowHeight, null);
		    			c.drawBitmap(rightTileImages[34], eastHandStartX, eastHandStartY + (j+1)*sideRowHeight, null);
		    			c.drawBitmap(rightTileImages[34], eastHandStartX, eastHandStartY + j*sideRowHeight -gangoffsetY, null);
		    		}
		    	}
		    }
		    
		    // Positions from startHandTiles1 up to 12 are concealed and drawn as backs.
		    for (int i=startHandTiles1; i<13;i++) {
		    	c.drawBitmap(rightBack, backX, eastHandStartY+ i*sideRowHeight + backOffsetY, null);
		    }
	    }else{
	    	int backX = eastHandStartX+sideOffsetX+offsetX;
	    	for (int i=0; i<13;i++) {
		    	c.drawBitmap(rightBack, backX, eastHandStartY+ i*sideRowHeight + backOffsetY, null);
		    }
	    }
	    
	    // The top back is cropped, not scaled, from topTileImages[34] at the top-tile size.
	    Bitmap topBack= Bitmap.createBitmap(topTileImages[34], 0,0, topTileWidth, topTileHeight);
	    
	    if(MainUI.uiinstance.GetwjState(2)==1){
		    c.drawBitmap(topBack, topHandStartX + topTileWidth*13 + 8, topHandStartY, null);	    	
	    }
	    
	    if(startHandTiles2>0){
		    // Concealed positions are drawn first; the exposed ones are then drawn on their own
		    // mirrored columns.
		    for (int i=12; i>=startHandTiles2;i--) {
		    	c.drawBitmap(topBack, topHandStartX+(12-i)*topTileWidth, topHandStartY, null);
		    }
		    
		    for (int i=startHandTiles2-1; i>=0;i--) {
		    	if(p2[i] >= 0){
		    		drawnTiles.add(p2[i] + 1);
		    		if(isValidTile(p2[i])){
		    			c.drawBitmap(topTileImages[p2[i]], topHandStartX+(12-i)*topTileWidth, topHandStartY, null);
		    		}
		    	}
		    }
		    
		    int z2[] = new int[4];
			MainUI.uiinstance.GetGangPai(2, z2);
			int gangoffsetX = wallTileHeight/6;
		    for(int i=0;i<4;i++){
		    	if(z2[i]!=0){
		    		int j = i*3+1;
		    		if(z2[i]==1){
		    			if(isValidTile(p2[j])){
			    			c.drawBitmap(topTileImages[p2[j]], topHandStartX + (12-j)*topTileWidth, topHandStartY -gangoffsetX, null);
		    			}
		    		}else{
		    			c.drawBitmap(discardTileImages[34], topHandStartX + (12-(j-1))*topTileWidth, topHandStartY, null);
		    			c.drawBitmap(discardTileImages[34], topHandStartX + (12-(j+1))*topTileWidth, topHandStartY, null);
		    			c.drawBitmap(discardTileImages[34], topHandStartX + (12-j)*topTileWidth, topHandStartY -gangoffsetX, null);
		    		}
		    	}
		    }
	    }else{
		    for (int i=12; i>=0;i--) {
		    	c.drawBitmap(topBack, topHandStartX+(12-i)*topTileWidth, topHandStartY, null);
		    }
	    }
	    
	    if(startHandTiles3>0){
	    	int backX = westHandStartX+sideOffsetX+offsetX;
		    for (int i=0; i<startHandTiles3;i++) {
		    	drawnTiles.add(p3[i] + 1);
		    	if(isValidTile(p3[i])){
			    	c.drawBitmap(leftTileImages[p3[i]], westHandStartX, westHandStartY+i*sideRowHeight, null);
		    	}
		    }
		    
		    int z3[] = new int[4];
			MainUI.uiinstance.GetGangPai(3, z3);
			int gangoffsetY = sideTileHeight *3 /10;
		    for(int i=0;i<4;i++){
		    	if(z3[i]!=0){
		    		int j = i*3+1;
		    		if(z3[i]==1){
		    			if(isValidTile(p3[j])){
			    			c.drawBitmap(leftTileImages[p3[j]], westHandStartX, westHandStartY + j*sideRowHeight -gangoffsetY, null);
		    			}
		    		}else{
		    			c.drawBitmap(leftTileImages[34], westHandStartX, westHandStartY + (j-1)*sideRowHeight, null);
		    			c.drawBitmap(leftTileImages[34], westHandStartX, westHandStartY + (j+1)*sideRowHeight, null);
		    			c.drawBitmap(leftTileImages[34], westHandStartX, westHandStartY + j*sideRowHeight -gangoffsetY, null);
		    		}
		    	}
		    }
		    
		    for (int i=startHandTiles3; i<13;i++) {
		    	c.drawBitmap(leftBack, backX, westHandStartY+ i*sideRowHeight + backOffsetY, null);
		    }
	    }else{
	    	int backX = westHandStartX+sideOffsetX+offsetX;
		    for (int i=0; i<13;i++) {
		    	c.drawBitmap(leftBack, backX, westHandStartY+ i*sideRowHeight + backOffsetY, null);
		    }
	    }
	    
	    // The left seat's drawn tile appears below its hand, 13 row steps plus 8 pixels down.
	    if(MainUI.uiinstance.GetwjState(3)==1){
		    c.drawBitmap(leftBack, westHandStartX+sideOffsetX+offsetX, westHandStartY + sideRowHeight*13 + 8 + backOffsetY, null);
	    }
	  }
  }
  
  void drawMyHand(Canvas c, int hoverIndex) {    
	    MainUI.uiinstance.GetPaiStart(0);    
	    int[] p0 = new int[13];
	    
	    // Unlike the other seats, the local hand always shows tile faces: exposed positions with
	    // bottomFaceTiles, concealed ones standing with bottomTileImages.
	    MainUI.uiinstance.GetPaiInHand(0, p0);
	    
	    // tiles raised for the current chi/gang choice
	    List pai = new ArrayList();
	    // tiles marked with the pointer as possible choices
	    List arrowPai = new ArrayList();
	    
	    // In selection mode, the code first works out which tiles to lift (pai) and which to mark
	    // with the pointer (arrowPai), then draws.
	    boolean selecting = MainUI.uiinstance.GetbSelect();
	    Integer newPaiPos = 14;
	    
	    if (selecting) {
    		if(gangMode){
    			int[] gangTiles = new int[32];
    			// GetCanGang fills in tile values; each is mapped to a hand position, using 14
    			// when it equals the drawn tile.
    			int nGangTiles = MainUI.uiinstance.GetCanGang(gangTiles);
    			
    			for (int i=0; i<nGangTiles; i++) {
    				int np;
					if(MainUI.uiinstance.GetwjNewPai(0)==gangTiles[i]){ 
    					np = 14;
    				}else{
    					np = MainUI.uiinstance.FindPaiPos(0, gangTiles[i]);
    				}
					
					// The first candidate matching the touched position or GetSelectGang is lifted
					// and recorded with SetSelectGang. Each candidate checked before it clears the
					// choice when hoverIndex is below 100, and that includes -1.
					if (hoverIndex == np || MainUI.uiinstance.GetSelectGang()==np) {
						pai.add(np);
						MainUI.uiinstance.SetSelectGang(gangTiles[i]);
						break;
					}
    				
    				if(hoverIndex<100){
    					MainUI.uiinstance.SetSelectGang(-1);
    				}
			    }
    			
    			for(int i=0;i<nGangTiles; i++){
					if(MainUI.uiinstance.GetwjNewPai(0)==gangTiles[i]){
    					arrowPai.add(newPaiPos);
    				} else{
    					arrowPai.add(MainUI.uiinstance.FindPaiPos(0, gangTiles[i]));
    				}
    			}
    		}else{
	    		int[] pe = new int[32];  	
				// GetCanEat returns position pairs, and npe counts entries, so there are npe/2
				// choices. A pair is chosen by touching either of its tiles, or because it
				// contains the position of the tile already stored with SetSelectEat.
				int npe = MainUI.uiinstance.GetCanEat(pe);
		        
				for (int j=0; j<npe/2; j++) {
					if (hoverIndex == pe[j*2] || hoverIndex == pe[j*2+1]) {
						pai.add(pe[j*2]);
						pai.add(pe[j*2+1]);
						
						if(isValidTile(p0[pe[j*2]])){
							MainUI.uiinstance.SetSelectEat(p0[pe[j*2]]);
						}
						break;
					} 
					int paiCard = MainUI.uiinstance.GetSelectEat();
					if(-1!=paiCard){
						int cardPos = MainUI.uiinstance.FindPaiPos(0, paiCard);
						if(cardPos==pe[j*2] || cardPos==pe[j*2+1]){
							pai.add(pe[j*2]);
							pai.add(pe[j*2+1]);
							
							if(isValidTile(p0[pe[j*2]])){
								MainUI.uiinstance.SetSelectEat(p0[pe[j*2]]);
							}
							break;
						}
						
						if(hoverIndex<100){
	    					MainUI.uiinstance.SetSelectEat(-1);
	    				}
					}    				
		        }
				// Pointers appear only when there is more than one pair to choose from, that is,
				// when npe is above 2.
				if(npe>2){
			           for (int i=0;i<npe;i++) {
					    	arrowPai.add(pe[i]);        
		               }
			    }
    		}
	    }
	    
	  // After the round ends, all 13 positions show face up at one level.
	  if(MainUI.uiinstance.GetbOver()){  
		    for (int i=0; i<13;i++) {      
		    	if(isValidTile(p0[i])){
			    	c.drawBitmap(bottomFaceTiles[p0[i]], handStartX +(tileWidth*i), handStartY, null);
		    	}
		    }
		    
		    if(MainUI.uiinstance.GetwjState(0)==1){
			    int newcard=MainUI.uiinstance.GetwjNewPai(0);
			    c.drawBitmap(bottomFaceTiles[newcard], handStartX + (tileWidth*13)+8, handStartY, null);
		    }
	  }else{
		    int startHandTiles0 = MainUI.uiinstance.GetPaiStart(0);
		    
		    for (int i=0; i<startHandTiles0;i++) {
		    	drawnTiles.add(p0[i] + 1);
		    	if(isValidTile(p0[i])){
			    	c.drawBitmap(bottomFaceTiles[p0[i]], handStartX+(tileWidth*i), handStartY, null);
		    	}
		    }

	        // A tile in pai rises tileHeight/6, and the selected tile rises raisedOffset more.
	        // With 100-pixel tiles, a tile that is both in pai and selected sits 32 pixels up.
	        int ty = tileHeight/6;
	        int yoffset;	        
		    for(int i=startHandTiles0;i<13;i++){
		    	yoffset=0;
		    	if(pai.indexOf(i)!=-1){
		    		yoffset=-ty;
		    	}
		    	
		    	if(selectedTiles.size() > 0){
			    	if(i == selectedTiles.get(0)){
			    		if(isValidTile(p0[i])){
				    		c.drawBitmap(bottomTileImages[p0[i]], handStartX+(tileWidth*i) , handStartY+yoffset-raisedOffset, null);
			    		}
			    	}else{
			    		if(isValidTile(p0[i])){
			    			c.drawBitmap(bottomTileImages[p0[i]], handStartX+(tileWidth*i), handStartY+yoffset, null);
			    		}
			    	}
		    	}else{
		    		if(isValidTile(p0[i])){
		    			c.drawBitmap(bottomTileImages[p0[i]], handStartX+(tileWidth*i), handStartY+yoffset, null);
		    		}
		    	}
		    	
		    	if(arrowPai.indexOf(i)!=-1){
			    	int ofx = (tileWidth-arrowSize)/2;
			    	c.drawBitmap(pointerBitmap, handStartX +i*tileWidth+ofx, handStartY+yoffset -arrowSize*2/3, null);
		    	}
		    	// Ting candidates get the same pointer as selection choices, so both can mark the
		    	// same tile.
		    	if(isTingCandidate(i)){
			    	int ofx = (tileWidth-arrowSize)/2;
			    	c.drawBitmap(pointerBitmap, handStartX +i*tileWidth+ofx, handStartY+yoffset -arrowSize*2/3, null);
		    	}
		    }

		    // The drawn tile, position 14, sits 8 pixels after the 13 slots and is lifted when it
		    // is the selected tile.
		    if(MainUI.uiinstance.GetwjState(0)==1){
			    int newcard=MainUI.uiinstance.GetwjNewPai(0);
			    if (selectedTiles.size() > 0){
				    if(14 == selectedTiles.get(0)){
					    c.drawBitmap(bottomTileImages[newcard], handStartX + (tileWidth*13)+8, handStartY-raisedOffset, null);
				    }else{
					    c.drawBitmap(bottomTileImages[newcard], handStartX + (tileWidth*13)+8, handStartY, null);
				    }
			    }else
			    	c.drawBitmap(bottomTileImages[newcard], handStartX + (tileWidth*13)+8, handStartY, null);
			    	
			    // Its selection pointer is offset by 2/5 of a tile instead of being centred like
			    // the others.
			    if(arrowPai.indexOf(newPaiPos)!=-1){
			    	int ofx = tileWidth*2/5;
			    	c.drawBitmap(pointerBitmap, handStartX + (tileWidth*13)+8+ofx, handStartY -arrowSize*2/3, null);
			    }
			    if(isTingCandidate(14)){
			    	int ofx = (tileWidth-arrowSize)/2;
			    	c.drawBitmap(pointerBitmap, handStartX + (tileWidth*13)+8+ofx, handStartY -arrowSize*2/3, null);
			    }
		    }	
	  }
    
		// Own gang markers use group i at positions i*3..i*3+2. Value 1 draws tile i*3 again over
		// position i*3+1, lifted by tileHeight/5; any other nonzero value draws a back there.
		int gangPai[] = new int[4];
		MainUI.uiinstance.GetGangPai(0, gangPai);
	    int offsetT = tileHeight / 5;
		for (int i = 0; i < 4; i++) {			
				if(gangPai[i]!=0){
					if(gangPai[i]==1){
						int j=i*3;
						if(isValidTile(p0[j])){
							c.drawBitmap(bottomFaceTiles[p0[j]], handStartX + ((j+1)*tileWidth), handStartY-offsetT, null);
						}
					}else{
						c.drawBitmap(bottomFaceTiles[34], handStartX + (((i*3)+1)*tileWidth), handStartY-offsetT, null);	
					}
				}
	    }
  }
  
  void drawWall(Canvas c) {
	    // The wall is reread from the engine on every draw, so emptied slots disappear on the next
	    // frame.
	    MainUI.uiinstance.GetPaiQiangData(paiqiangdata);  
	    
	    // On each call the back image is cropped from bottomFaceTiles[34] and scaled to the
	    // wall-tile size.
	    Bitmap wallBack = Bitmap.createScaledBitmap(Bitmap.createBitmap(bottomFaceTiles[34], 0,0, tileWidth, tileHeight), wallTileWidth, wallTileHeight, true);
	    
	    // each stack holds two slots; slot i is drawn raised while slot i+1 is still there
	    for (int i=0,j=0;i<34;i+=2,j++){
			if(paiqiangdata[i+1]!=-1){
				// The bottom row runs right to left: slots 0 and 1 form the rightmost stack, in
				// column 16.
				c.drawBitmap(wallBack, wallStartX + wallTileWidth*(16-j), bottomRowY + wallBack.getHeight()/3, null);
			}
			if(paiqiangdata[i]!=-1){
				if(paiqiangdata[i+1]!=-1){
					c.drawBitmap(wallBack, wallStartX + wallTileWidth*(16-j), bottomRowY - wallTileHeight/5 + wallBack.getHeight()/3, null);
				}else{
					c.drawBitmap(wallBack, wallStartX + wallTileWidth*(16-j), bottomRowY + wallBack.getHeight()/3, null);
				}
			}		
		}
	    
	    // The top row, slots 68..101, runs left to right from wallStartX.
	    for (int i=68,j=0;i<68+34;i+=2,j++){   
			if(paiqiangdata[i+1]!=-1){
				c.drawBitmap(wallBack, wallStartX+ wallTileWidth*j, topRowY , null);
			}
			if(paiqiangdata[i]!=-1){
				if(paiqiangdata[i+1]!=-1){
					c.drawBitmap(wallBack, wallStartX + wallTileWidth*j, topRowY - wallTileHeight/5, null);
				}else{
					c.drawBitmap(wallBack, wallStartX + wallTileWidth*j, topRowY, null);
				}
			}		
		}

	    Bitmap sideBackSource = Bitmap.createBitmap(leftTileImages[34], 0,0, sideTileWidth, sideTileLength);
	    Bitmap sideWallBack = Bitmap.createScaledBitmap(sideBackSource, sideOffsetX, sideTileHeight, true);
	    
	    // Side stacks overlap: each steps 78% of sideTileHeight, and an upper tile is lifted by a
	    // third of sideTileHeight.
	    int sideStackStep = sideTileHeight*78/100;
	    
	    // Overwritten by the next line, so the sideWallBack height term has no effect.
	    columnStartY = tableTop+(tableBottom - tableTop - sideStackStep*17-tileHeight)/2+sideWallBack.getHeight();
	    leftColumnY = columnStartY = tableTop+(tableBottom - tableTop - sideStackStep*17-tileHeight)/2;
	    
	    int midOffset = sideTileHeight/3;
	    // The left column reads slots 135 down to 102 in pairs, so slots 135 and 134 form the top
	    // stack; here the higher slot is the lower tile of each pair.
	    for (int i=33,j=0;i>=0;i-=2,j++) {
	    	int slot = i+102;
			if(paiqiangdata[slot]!=-1){
				c.drawBitmap(sideWallBack, leftColumnX, columnStartY + sideStackStep*j, null);
			}
			if(paiqiangdata[slot-1]!=-1){
				if(paiqiangdata[slot]!=-1){
					c.drawBitmap(sideWallBack, leftColumnX, columnStartY + sideStackStep*j - midOffset, null);
				}else{
					c.drawBitmap(sideWallBack, leftColumnX, columnStartY + sideStackStep*j, null);
				}
			}	
		}
	   // The right column reads slots 34..67 top to bottom, drawn half a side-back width right of
	   // rightColumnX.
	   for (int i=34,j=0;i<68;i+=2,j++) {      		    	
			if(paiqiangdata[i+1]!=-1){
				c.drawBitmap(sideWallBack, rightColumnX + sideWallBack.getWidth()/2, columnStartY + sideStackStep*j, null);
			}
			if(paiqiangdata[i]!=-1){
				if(paiqiangdata[i+1]!=-1){
					c.drawBitmap(sideWallBack, rightColumnX + sideWallBack.getWidth()/2, columnStartY + sideStackStep*j - midOffset, null);
				}else{
					c.drawBitmap(sideWallBack, rightColumnX + sideWallBack.getWidth()/2, columnStartY + sideStackStep*j, null);
				}
			}		
	   }
  }
  
  void updateHoverIndex(int x, int y) {
    hoverIndex = -1;
    
	  // In the button strip, the column index counts each gap with the button to its left:
	  // buttonSize 68 and gap 5 map x = buttonStartX + 150 to column 2, gang. A column sets
	  // hoverIndex only when its flag is on.
	  if (x > buttonStartX && x < buttonStartX+ (buttonSize+buttonGap)*6 && y>buttonY && y < buttonY+buttonSize) {  
		  int i = (x - buttonStartX)/(buttonSize+buttonGap);
		  
		  switch (i) {
		  case 0:
			  if(canChi){
				  hoverIndex = 100;
			  }
			  break;
		  case 1:
			  if(canPeng){
				  hoverIndex = 101;
			  }
			  break;
		  case 2:
			  if(canGang){
				  hoverIndex = 102;
			  }
			  break;
		  case 3:
			  if(canHu){
				  hoverIndex = 103;
			  }
			  break;
		  case 4:
			  if (canTing){ 
				  hoverIndex=105;
			  }
			  break;
		  case 5:
			  if(canAnyAction){
				  hoverIndex = 104;
			  }
			  break;
		  }
	  }
	  
	  // Once in ting, only buttons can be hit; the hand tests, the selection tracking and
	  // SetnFirst are skipped.
	  if(MainUI.uiinstance.GetHasInTinged()){
		  return;
	  }
	  
	  // Hand tiles can be hit only on the local player's turn; exposed positions below
	  // GetPaiStart(0) map to -1.
	  if (MainUI.uiinstance.GetnActive() == 0) {
		  if (x > handStartX && x < handStartX+13*tileWidth && y>handStartY && y < handStartY+tileHeight) {
			  hoverIndex = (x - handStartX)/tileWidth;
			  
			  int figureSize = MainUI.uiinstance.GetPaiStart(0);
			  if (hoverIndex < figureSize) {
				  hoverIndex = -1;
			  }			  
		  }
		  // The drawn tile's slot starts 8 pixels after the 13th tile, so touches in that gap hit
		  // nothing.
		  if (x > (handStartX + tileWidth*13 +8) && x < (handStartX+tileWidth*14+8) && y>handStartY && y < handStartY+tileHeight) {
			  hoverIndex = 14;
		  }
	  }
	  
	  // A change of target swaps the raised tile and plays effect 80; touching a button or empty
	  // space lowers it.
	  if (selectedTiles.size() > 0) {
		  if (selectedTiles.get(0) != hoverIndex) {
			  selectedTiles.clear();
			  MainUI.uiinstance.game.playEffect(80);
			  if (hoverIndex != -1 &&  hoverIndex < 100) {
				  selectedTiles.add(hoverIndex);
			  }
		  }
		  
  	    if (hoverIndex == -1) {
		      selectedTiles.clear();
  		  }
	  } else {
	  	  selectedTiles.clear();
		  if (hoverIndex != -1 && hoverIndex < 100) {
			  selectedTiles.add(hoverIndex);
		  }
		  
	  	  if (MainUI.uiinstance.GetnActive() == 0 && selectedTiles.size() > 0) {
			  MainUI.uiinstance.game.playEffect(80);
		  }
	  }

	  // The engine is told the current target on every hand hit test, including -1.
	  MainUI.uiinstance.SetnFirst(hoverIndex);
  }
  
void enterTingSelect() {
	tingSelecting = true;
	// Candidates come back as hand positions for isTingCandidate to match; tingChosen lets onDraw
	// show the ting badge once the engine reports ting.
	tingCount = MainUI.uiinstance.ReadCanTingChu(tingTiles);
	MainUI.uiinstance.ToInTingSelect();
	MainUI.uiinstance.tingChosen = true;
	invalidate();
}
  
boolean isTingCandidate(int position) {
	if (!tingSelecting) {
		return false;
	}
	
	// Linear scan of the first tingCount entries; the result is false whenever no ting pick is in
	// progress.
	for (int i = 0; i < tingCount; i++) {
		if (tingTiles[i] == position) {
			return true;
		}
	}
	
	return false;
}  
  
  void handlePutDown(int hover){
	  // The target goes to the engine first, then PutDown(0,0) returns a result code. Each branch
	  // below decides the sounds, the flags and whether the AI loop resumes.
	  MainUI.uiinstance.SetMousePai(hover);
	  putResult=MainUI.uiinstance.PutDown(0,0);
	  int nValue; 
	    switch(putResult){
        // Codes 1 and 10 are discards: tile values 0..33 play sound ids 1..34 for seat 0, then the
        // AI continues after 800 ms.
        case 1:
			canTing=false;
			invalidate();			
        	nValue = MainUI.uiinstance.GetJustOutPai();	
        	if(-1 < nValue &&  34 > nValue){
        		MainUI.uiinstance.game.playSeatSound(0, nValue +1);
        	}
			scheduleAiTurn(800);
			break;
        // Codes 2, 3 and 5 leave the next move to the player: a sound plays, canTing is refreshed,
        // and no AI step is scheduled.
        case 2:
        	MainUI.uiinstance.game.playSeatSound(0, 37);
    		canTing = MainUI.uiinstance.GetIsCanTing();
		    invalidate();
        	break;
        case 3:
        	MainUI.uiinstance.game.playSeatSound(0, 35);
	    	canTing = MainUI.uiinstance.GetIsCanTing();
		    invalidate();
        	break;
        // Code 4 plays sound 38, pauses 500 ms on the calling thread, plays sound 79 and then
        // shows the result.
        case 4:
	          MainUI.uiinstance.game.playSeatSound(0, 38);
	          try {
		          Thread.sleep(500);
		      } catch (InterruptedException e) {
		          e.printStackTrace();
		      }
	        	MainUI.uiinstance.game.playSeatSound(0, 79);
	        	MainUI.uiinstance.showResult();
        	break;
        case 5:
		    canTing = MainUI.uiinstance.GetIsCanTing();
        	MainUI.uiinstance.game.playSeatSound(0, 36);
		    invalidate();
        	break;
        // Codes 6, 7 and 8 hand control back to the AI; 7 and 8 also set gangMode for the next
        // selection.
        case 6:
        	invalidate();
			scheduleAiTurn(800);
        	break;
        case 7:
           	scheduleAiTurn(800);
	    	gangMode = false;
	    	invalidate();
        	break;
        case 8:
        	scheduleAiTurn(800);
	    	gangMode = true;
        	invalidate();
        	break;
        // Code 9 leaves ting selection without changing canTing, so the ting button stays
        // available for another try.
        case 9:
        	tingSelecting = false;
    		new AlertDialog.Builder(MainUI.uiinstance)
			    .setTitle("友情提示")
			    .setMessage("听牌选择错误，如果还想继续听，请再点‘听’！")
			    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			     	MainUI.uiinstance.game.playSeatSound(0, 77);
			        }
			    }).show();
        	invalidate();
			break;
        // Code 10 also ends ting selection and turns the ting button off.
        case 10:
        	tingSelecting = false;
        	canTing = false;
        	invalidate();
        	nValue = MainUI.uiinstance.GetJustOutPai();	
        	if(-1 < nValue &&  34 > nValue){
        		MainUI.uiinstance.game.playSeatSound(0, nValue +1);
        	}
        	scheduleAiTurn(800);
        	break;
	    }
  }
  
  // asset images are stored encoded and decoded in place before use
  Bitmap loadBitmap(String id)
  {
	  byte[] bt;

	  AssetManager am = MainUI.uiinstance.getAssets();
	try {
		InputStream in = am.open(id);	
	
		// The buffer is sized from available() and filled by a single read; GetPaiBytes receives
		// the count that was actually read.
		int length = in.available();
		bt = new byte[length];
		length=in.read(bt,0,length);
		in.close();
		// GetPaiBytes works on bt in place, and the decoder then reads the changed bytes.
		MainUI.uiinstance.GetPaiBytes(bt,length);
	
		return BitmapFactory.decodeStream(new ByteArrayInputStream(bt));
	} catch (IOException e) {
		e.printStackTrace();
		// An unreadable asset yields null, and callers pass every result straight to
		// createScaledBitmap.
		return null;
	}
  }
  
  public static boolean isValidTile(int tileValue){
	  // Negative values mark empty slots; the drawing code checks this before indexing tile image
	  // arrays.
	  return (tileValue>=0);
  }
}
