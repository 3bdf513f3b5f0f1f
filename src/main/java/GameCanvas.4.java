import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas that runs the timed loading transitions between the menu and game screens and draws
 * digits from strip images.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	private static int comeScreen = 0;
	private int state = 0;
	private int menuSelection = 0;
	private int menuCursor = 0;
	private int menuOffset = 0;
	/**
	 * Runs from 0 to 100 in steps of 5 during a transition and returns to 0 when it completes.
	 */
	private int loadProgress = 0;
	private int selectedIndex = 0;
	private int menuPage = 0;
	public static int keyState = 0;
	public static int currentCount = 1;
	private boolean enterGame = false;
	/**
	 * True when the current game was entered from state 12, false when entered from state 14.
	 * State 15 reads it to pick the screen to return to.
	 */
	private boolean challengeMode = false;
	private boolean tipShown = false;
	private static boolean returnToCity = false;
	private int menuScroll = 0;
	private int arrowX;
	private int arrowY;
	private int panelY;
	private long startTime;
	private long elapsedTime;
	private long pauseTime;
	public static int deadline = 0;
	public static int currentTime = 0;
	private int[] cardOrder;
	private int[] modeValues;
	public static int stage;
	private int gameType;
	private int score;
	private int moves;
	public static boolean gameOver;
	private static Image pokerFaceImage;
	private static Image cardNumImage;
	private static Image cardSmallTypeImage;
	private static Image cardBigTypeImage;
	public static Image cardImage;
	public static Image cardSelectImage;
	public static Image cardSelectingImage;
	private static Image pokerSelectingImage;
	public static Image pokerNullImage;
	private static Image cityBackgroundImage;
	public static Image reIconImage;
	private Image helpMenuImage;
	private Image wideBarImage;
	private Image smallBarImage;
	private Image smallIconSelectImage;
	private Image smallIconImage;
	private Image gameHelpImage;
	private Image finishIconImage;
	private Image tutorialTipsImage;
	private Image[] yesImages;
	private Image[] ingameMenuImages;
	private Image uiLineImage;
	private Image[] statusIcons;
	private Image[] numberImages;
	private Image signImage;
	private Image gameTotalImage;
	private Image gameTotalContentImage;
	private Image jiemiBackImage;
	private Image winLoseImage;
	private Image gameTotalNumImage;
	/**
	 * Grows by 8 per call and reaches 160 at full progress. It is reset together with
	 * loadProgress.
	 */
	private int loadingOffset;
	/**
	 * Cycles from 0 to 7, one step per call.
	 */
	private int loadingFrame;
	private Image aboutImage;
	private Image dialogBoxImage;
	private Image menuCityBigImage;
	private int returnState;
	private static Image handHalfpassImage;
	private static Image cardHalfpassImage;
	private static Image starEffectImage;
	private int cursorX;
	private int cursorY;
	private Image menuBackImage;
	private Image overlayImage;
	private Image titleBarImage;
	private Image[] menuImages;
	private Image[] onOffImages;
	private Image cityBackImage;
	private Image cityNameImage;
	private Image titleImage;
	private Image[] softKeyImages;
	private Image cityNameHighlightImage;
	private Image questionMarkImage;
	private Image[] citySmallImages;
	private Image menuArrowImage;
	private Image puzzleSelectBackImage;
	private Image modeSelectImage;
	private Image digitSevenImage;
	private int cityIndex;
	private Image lineImage;
	private Image cityBigImage;
	private Image[] gameIcons;
	private Image[] cardTypeImages;
	private Image[] monsterImages;
	private Image gameSelectImage;
	private Image smallArrowImage;
	private Image starImage;
	private Image rankTitleImage;
	private Image screenShadeImage;
	private Image arrowImage;
	private Image gameSelectFrameImage;
	private Image gameSelectLogoImage;
	/**
	 * 5 is the value the state 15 transition tests to route the return through returnToCity.
	 */
	public static int exitReason;
	private boolean splashActive;
	private int helpPage;
	private boolean musicEnabled;
	private boolean menuMusicLoaded;
	private CardPileMenu cardPileMenu;
	private Dialog dialogScreen;
	private Battle battleScreen;
	private Inventory inventoryScreen;
	private Field fieldScreen;
	private Cursor cursorController;
	private DiscView discView;
	private IntroView introView;
	private int barWidth;
	private int barHeight;
	/**
	 * Scratch pixels for createRGBImage. Each overlay build replaces it with a new array of the
	 * size it needs.
	 */
	private int[] pixelBuffer;
	private MidiPlayer musicPlayer;
	private MidiPlayer introPlayer;
	private int[] cursorStartXs;
	private int[] cursorStartYs;
	private int scrollIndex;

	// Advances the loading transition of the current state; every 10 steps of progress loads one batch of resources.
	private void updateState()
	{
		// Every case shares this timing. Progress rises by 5 per call and is tested after the
		// increment, so batch n runs on the call that reaches 10n: batches 1 to 9 run on calls 2,
		// 4, ... 18. Call 20 reaches 100 and matches no batch. Call 21 completes the transition
		// and resets progress to 0, which also matches no batch.
		switch (state)
		{
		case 3:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				if(menuPage == 2)
				{
					arrowX = 279;
				} else
				{
					arrowY = 110;
				}
				setState(4);
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (musicEnabled)
					musicPlayer.play();
				splashActive = false;
			}
			if(loadProgress % 10 == 0)
			{
				if(loadProgress / 10 == 1)
				{
					// The intro player is closed before the menu track is created. Among the
					// transitions here, musicPlayer is only assigned in this batch, yet every
					// other transition calls musicPlayer.stop() in its first batch, so this batch
					// has to have run before any of them.
					introPlayer.close();
					musicPlayer = new MidiPlayer("/menu.mid", "audio/midi", true);
					// The track starts stopped, so loading stays silent. The completion branch
					// plays it, and only when musicEnabled is true.
					musicPlayer.stop();
					menuMusicLoaded = true;
					if(MidiPlayer.hasPending())
						MidiPlayer.flushPending();
				} else
				if(loadProgress / 10 == 2)
				{
					helpMenuImage = loadImage("help_menu");
					wideBarImage = loadImage("kuanchangtiao");
					smallBarImage = loadImage("xiaochaotiao");
					gameHelpImage = loadImage("gamehelp");
					cityBigImage = loadImage("shop/citybig");
					menuBackImage = loadImage("menu_back");
					// 240 * 115 = 27600 pixels, one ARGB int each. processAlpha is true, so
					// createRGBImage keeps the alpha byte of the fill instead of treating every
					// pixel as opaque.
					pixelBuffer = new int[240 * 115];
					for(int i2 = 0; i2 < pixelBuffer.length; i2++)
						pixelBuffer[i2] = -1610580225;

					overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
				} else
				if(loadProgress / 10 == 3)
				{
					// softKeyImages here, and menuImages, onOffImages and citySmallImages in later
					// batches, are filled without being allocated. They must already hold arrays
					// of at least 4, 2, 2 and 4 slots, or these loops throw.
					for(int i2 = 0; i2 < 4; i2++)
						softKeyImages[i2] = loadImage((new StringBuffer("soft_key_")).append(i2).toString());

					for(int j2 = 0; j2 < 2; j2++)
						menuImages[j2] = loadImage((new StringBuffer("menu_")).append(j2).toString());

					titleImage = loadImage("title_city");
					gameIcons = new Image[2];
					gameIcons[0] = loadImage("game_icon_0");
					gameIcons[1] = loadImage("game_icon_1");
					gameSelectImage = loadImage("game_select");
					smallArrowImage = loadImage("s_arrow");
				} else
				if(loadProgress / 10 == 4)
				{
					for(int k2 = 0; k2 < 2; k2++)
						onOffImages[k2] = loadImage((new StringBuffer("on_off_")).append(k2).toString());

					finishIconImage = loadImage("finish_icon");
				} else
				if(loadProgress / 10 == 5)
					cityBackImage = loadImage("city_back");
				else
				if(loadProgress / 10 == 6){
					System.out.println("1616aaaa66666");
					// Replaces the shared scratch buffer with a full 240 x 320 area (76800
					// pixels). The 240 x 115 buffer from batch 2 is no longer referenced here.
					pixelBuffer = new int[240 * 320];
					for(int j1 = 0; j1 < pixelBuffer.length ; j1++)
						pixelBuffer[j1] = -1610612736;

					screenShadeImage = Image.createRGBImage(pixelBuffer, 240, 320, true);
				} else
				if(loadProgress / 10 == 7)
				{
					smallIconSelectImage = loadImage("icon_selet_small");
					smallIconImage = loadImage("icon_small");
				} else
				if(loadProgress / 10 == 8)
				{
					for(int k1 = 0; k1 < 4; k1++)
						citySmallImages[k1] = loadImage((new StringBuffer("citysmall_")).append(k1).toString());

					titleBarImage = loadImage("biaoti");
				} else
				if(loadProgress / 10 == 9)
				{
					menuArrowImage = loadImage("menu_arrow");
					cityNameImage = loadImage("city_name");
					cityNameHighlightImage = loadImage("city_name_y");
					questionMarkImage = loadImage("wenhao");
					lineImage = loadImage("line");
				}
			}
			break;
		}
		case 4:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
				loadingOffset += 8;
			} else
			{
				// The completion target depends on menuSelection. 6 goes to state 14 outside
				// challenge mode, 2 goes to state 5, and 3 goes to state 6 with help on page 0.
				// Any other value leaves the state at 4, so the next call starts the bar again.
				if(menuSelection == 6)
				{
					setState(14);
					challengeMode = false;
				} else
				if(menuSelection == 2)
					setState(5);
				else
				if(menuSelection == 3)
				{
					setState(6);
					helpPage = 0;
				}
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (musicEnabled)
					musicPlayer.play();
			}
			if(loadProgress % 10 == 0)
				if(menuSelection == 6)
				{
					if(loadProgress / 10 == 1)
					{
						System.out.println("141414141414");
						musicPlayer.stop();
					} else
					if(loadProgress / 10 == 2);
					else
					if(loadProgress / 10 == 3)
					{
						cityBigImage = loadImage("shop/citybig");
						gameIcons = new Image[2];
						for(int l2 = 0; l2 < 2; l2++)
							gameIcons[l2] = loadImage((new StringBuffer("game_icon_")).append(l2).toString());

					} else
					if(loadProgress / 10 == 4)
					{
						cardTypeImages = new Image[8];
						for(int i2 = 0; i2 < 8; i2++)
							cardTypeImages[i2] = loadImage((new StringBuffer("cardtype/card_type_")).append(i2).toString());

						monsterImages = new Image[8];
						for(int j2 = 0; j2 < 8; j2++)
							monsterImages[j2] = loadImage((new StringBuffer("guaiwu_")).append(j2).toString());

					} else
					if(loadProgress / 10 == 5)
					{
						titleImage = loadImage("title_game1");
						gameSelectImage = loadImage("game_select");
						smallArrowImage = loadImage("s_arrow");
					} else
					if(loadProgress / 10 == 6)
						arrowImage = loadImage("arrow");
					else
					if(loadProgress / 10 == 7)
					{
						gameSelectFrameImage = loadImage("game_selet_kuang");
						gameSelectLogoImage = loadImage("game_selet_logo");
					} else
					if(loadProgress / 10 == 8)
					{
						puzzleSelectBackImage = loadImage("xuanzemiti_back");
						modeSelectImage = loadImage("moshi_selet");
						digitSevenImage = loadImage("7");
						gameSelectImage = loadImage("game_select");
						smallArrowImage = loadImage("s_arrow");
					}
				} else
				if(menuSelection == 2)
				{
					if(loadProgress / 10 == 1)
					{
						System.out.println("13131313131313");
						musicPlayer.stop();
						// Drops the menu images before this screen loads its own, so both sets are
						// not referenced at the same time.
						unloadStageImages(4);
					} else
					if(loadProgress / 10 == 2);
					else
					if(loadProgress / 10 == 3);
					else
					if(loadProgress / 10 == 4)
						gameTotalNumImage = loadImage("game_totalnum");
					else
					if(loadProgress / 10 == 5);
					else
					if(loadProgress / 10 == 6)
						menuCityBigImage = loadImage("shop/citybig");
					else
					if(loadProgress / 10 == 7)
					{
						menuImages = new Image[2];
						menuImages[0] = loadImage("menu_0");
					} else
					if(loadProgress / 10 == 8);
				} else
				if(menuSelection == 3)
					if(loadProgress / 10 == 1)
					{
						musicPlayer.stop();
						unloadStageImages(4);
					} else
					if(loadProgress / 10 == 2)
						menuCityBigImage = loadImage("shop/citybig");
					else
					if(loadProgress / 10 == 3)
					{
						gameIcons = new Image[2];
						gameIcons[0] = loadImage("game_icon_0");
					} else
					if(loadProgress / 10 == 4)
					{
						gameSelectImage = loadImage("game_select");
						smallArrowImage = loadImage("s_arrow");
					} else
					if(loadProgress / 10 == 5);
					else
					if(loadProgress / 10 == 6)
					{
						cardTypeImages = new Image[8];
						for(int k2 = 0; k2 < 8; k2++)
							cardTypeImages[k2] = loadImage((new StringBuffer("cardtype/card_type_")).append(k2).toString());

						monsterImages = new Image[8];
						for(int i3 = 0; i3 < 8; i3++)
							monsterImages[i3] = loadImage((new StringBuffer("guaiwu_")).append(i3).toString());

					} else
					if(loadProgress / 10 == 7);
					else
					if(loadProgress / 10 == 8);
			break;
		}
		case 5:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				comeScreen = 4;
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (musicEnabled)
					musicPlayer.play();
			}
			if(loadProgress % 10 == 0)
			{
				System.out.println("777777777777777777");
				if(loadProgress / 10 == 1)
				{
					musicPlayer.stop();
					unloadStageImages(5);
				} else
				if(loadProgress / 10 == 2)
				{
					menuArrowImage = loadImage("menu_arrow");
					menuBackImage = loadImage("menu_back");
				} else
				if(loadProgress / 10 == 3)
				{
					pixelBuffer = new int[240 * 115];
					for(int l2 = 0; l2 < pixelBuffer.length; l2++)
						pixelBuffer[l2] = -1610580225;

					overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
				} else
				if(loadProgress / 10 == 4)
				{
					menuImages = new Image[2];
					for(int i2 = 0; i2 < 2; i2++)
						menuImages[i2] = loadImage((new StringBuffer("menu_")).append(i2).toString());

					onOffImages = new Image[2];
					for(int j2 = 0; j2 < 2; j2++)
						onOffImages[j2] = loadImage((new StringBuffer("on_off_")).append(j2).toString());

				} else
				if(loadProgress / 10 != 5)
					if(loadProgress / 10 == 6)
					{
						citySmallImages = new Image[4];
						for(int k2 = 0; k2 < 4; k2++)
							citySmallImages[k2] = loadImage((new StringBuffer("citysmall_")).append(k2).toString());

						titleBarImage = loadImage("biaoti");
					} else
					if(loadProgress / 10 == 7)
					{
						cityNameImage = loadImage("city_name");
						cityNameHighlightImage = loadImage("city_name_y");
					} else
					if(loadProgress / 10 == 8)
					{
						questionMarkImage = loadImage("wenhao");
						cityBackImage = loadImage("city_back");
					}
			}
			break;
		}
		case 6:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				comeScreen = 4;
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (musicEnabled)
					musicPlayer.play();
			}
			if(loadProgress % 10 == 0)
			{
				System.out.println("6666666666666666");
				if(loadProgress / 10 == 1)
				{
					musicPlayer.stop();
					unloadStageImages(6);
				} else
				if(loadProgress / 10 == 2)
				{
					menuArrowImage = loadImage("menu_arrow");
					menuBackImage = loadImage("menu_back");
				} else
				if(loadProgress / 10 == 3)
				{
					pixelBuffer = new int[240 * 115];
					for(int l2 = 0; l2 < pixelBuffer.length; l2++)
						pixelBuffer[l2] = -1610580225;

					overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
				} else
				if(loadProgress / 10 == 4)
				{
					menuImages = new Image[2];
					for(int i2 = 0; i2 < 2; i2++)
						menuImages[i2] = loadImage((new StringBuffer("menu_")).append(i2).toString());

					onOffImages = new Image[2];
					for(int j2 = 0; j2 < 2; j2++)
						onOffImages[j2] = loadImage((new StringBuffer("on_off_")).append(j2).toString());

				} else
				if(loadProgress / 10 != 5)
					if(loadProgress / 10 == 6)
					{
						citySmallImages = new Image[4];
						for(int k2 = 0; k2 < 4; k2++)
							citySmallImages[k2] = loadImage((new StringBuffer("citysmall_")).append(k2).toString());

						titleBarImage = loadImage("biaoti");
					} else
					if(loadProgress / 10 == 7)
					{
						cityNameImage = loadImage("city_name");
						cityNameHighlightImage = loadImage("city_name_y");
					} else
					if(loadProgress / 10 == 8)
					{
						questionMarkImage = loadImage("wenhao");
						cityBackImage = loadImage("city_back");
					}
			}
			break;
		}
		case 12:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				setState(13);
				challengeMode = true;
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (musicEnabled)
					musicPlayer.play();
			}
			if(loadProgress % 10 == 0)
				if(loadProgress / 10 == 1)
				{
					System.out.println("15151515151515");
					musicPlayer.stop();
					// Reuses the state 4 release list, then also drops puzzleSelectBackImage,
					// which that list does not cover.
					unloadStageImages(4);
					puzzleSelectBackImage = null;
				} else
				if(loadProgress / 10 == 2)
				{
					gameIcons = new Image[2];
					gameIcons[0] = loadImage("game_icon_0");
					gameIcons[1] = loadImage("game_icon_1");
					gameSelectImage = loadImage("game_select");
					finishIconImage = loadImage("finish_icon");
					selectedIndex = 0;
				} else
				if(loadProgress / 10 == 3)
				{
					cityBigImage = loadImage("shop/citybig");
					gameIcons = new Image[2];
					for(int j2 = 0; j2 < 2; j2++)
						gameIcons[j2] = loadImage((new StringBuffer("game_icon_")).append(j2).toString());

				} else
				if(loadProgress / 10 == 4)
				{
					cardTypeImages = new Image[4];
					for(int l2 = 0; l2 < 4; l2++)
						cardTypeImages[l2] = loadImage((new StringBuffer("cardtype/card_type_")).append(cardOrder[(cityIndex << 2) + l2]).toString());

					monsterImages = new Image[4];
					for(int i2 = 0; i2 < 4; i2++)
						monsterImages[i2] = loadImage((new StringBuffer("guaiwu_")).append(cardOrder[(cityIndex << 2) + i2]).toString());

				} else
				if(loadProgress / 10 == 5)
				{
					titleImage = loadImage("title_game");
					gameSelectImage = loadImage("game_select");
					smallArrowImage = loadImage("s_arrow");
					starImage = loadImage("star");
					rankTitleImage = loadImage("chenghao");
				} else
				if(loadProgress / 10 == 6);
				else
				if(loadProgress / 10 == 7);
				else
				if(loadProgress / 10 == 8)
				{
					gameSelectFrameImage = loadImage("game_selet_kuang");
					gameSelectLogoImage = loadImage("game_selet_logo");
				} else
				if(loadProgress / 10 == 9)
					arrowImage = loadImage("arrow");
			break;
		}
		case 13:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				// enterGame picks between two paths. One starts a game in state 15 with score,
				// moves, timers and deadline cleared. The other returns to state 12 with the
				// cursor at its first entry, so cursorStartXs and cursorStartYs need at least one
				// element.
				if(enterGame)
				{
					exitReason = 0;
					setState(15);
					score = 0;
					moves = 0;
					pauseTime = 0L;
					elapsedTime = 0L;
					startTime = 0L;
					deadline = 0;
					currentTime = 0;
				} else
				{
					menuCursor = 0;
					menuOffset = 0;
					menuScroll = 0;
					cursorX = cursorStartXs[0];
					cursorY = cursorStartYs[0];
					setState(12);
				}
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (musicEnabled)
					musicPlayer.play();
			}
			if(enterGame)
			{
				if(loadProgress % 10 == 0)
					if(loadProgress / 10 == 1)
					{
						System.out.println("121212121212121");
						panelY = 130;
						tipShown = false;
						musicPlayer.stop();
						// unloadStageImages(13) nulls starImage and rankTitleImage, which is why
						// both are loaded again straight after it.
						unloadStageImages(13);
						starImage = loadImage("star");
						rankTitleImage = loadImage("chenghao");
						currentCount = 0;
					} else
					if(loadProgress / 10 == 2)
					{
						tutorialTipsImage = loadImage("tutorialTips");
						yesImages = new Image[2];
						for(int i2 = 0; i2 < 2; i2++)
							yesImages[i2] = loadImage((new StringBuffer("yes_")).append(i2).toString());

						dialogBoxImage = loadImage("duihuakuang");
						reIconImage = loadImage("re_icon");
						pokerFaceImage = loadImage("poker_face");
						cardSmallTypeImage = loadImage("card_smalltype");
						cardImage = loadImage("shop/card");
					} else
					if(loadProgress / 10 == 3)
					{
						shuffleDeck();
						cityBigImage = loadImage("shop/citybig");
						cardSelectingImage = loadImage("card_selecting");
						pokerSelectingImage = loadImage("poker_selecting");
					} else
					if(loadProgress / 10 == 4)
					{
						numberImages = new Image[2];
						for(int l2 = 0; l2 < 2; l2++)
							numberImages[l2] = loadImage((new StringBuffer("numbers_")).append(l2).toString());

						cardNumImage = loadImage("card_num");
						cardBigTypeImage = loadImage("card_bigtype");
						cardSelectImage = loadImage("card_select");
					} else
					if(loadProgress / 10 == 5)
					{
						starEffectImage = loadImage("star_effect");
						finishIconImage = loadImage("finish_icon");
						barHeight = 19;
						// barHeight is fixed just above, so the buffer holds barWidth * 19 pixels,
						// e.g. 3800 for a width of 200. barWidth must already be positive, because
						// createRGBImage rejects a zero or negative width.
						pixelBuffer = new int[barWidth * barHeight];
						for(int k2 = 0; k2 < pixelBuffer.length; k2++)
							pixelBuffer[k2] = -1157627904;

						overlayImage = Image.createRGBImage(pixelBuffer, barWidth, barHeight, true);
						pokerNullImage = loadImage("poker_null");
					} else
					if(loadProgress / 10 == 6)
					{
						gameTotalImage = loadImage("game_total");
						cityNameImage = loadImage("city_name");
						gameTotalContentImage = loadImage("game_totalcon");
						gameTotalNumImage = loadImage("game_totalnum");
						jiemiBackImage = loadImage("jiemi_back");
						statusIcons = new Image[2];
						statusIcons[0] = loadImage("time_icon");
						statusIcons[1] = loadImage("num_icon");
						uiLineImage = loadImage("ui_line");
						cityBackgroundImage = loadImage("city_background");
					} else
					if(loadProgress / 10 == 7)
					{
						onOffImages = new Image[2];
						for(int l2 = 0; l2 < 2; l2++)
							onOffImages[l2] = loadImage((new StringBuffer("on_off_")).append(l2).toString());

					} else
					if(loadProgress / 10 == 8)
					{
						cardHalfpassImage = loadImage("shop/card_halfpass");
						handHalfpassImage = loadImage("hand_halfpass");
						gameIcons = new Image[2];
						for(int i3 = 0; i3 < 2; i3++)
							gameIcons[i3] = loadImage((new StringBuffer("game_icon_")).append(i3).toString());

						ingameMenuImages = new Image[2];
						for(int j3 = 0; j3 < 2; j3++)
							ingameMenuImages[j3] = loadImage((new StringBuffer("ingame_menu_")).append(j3).toString());

					} else
					if(loadProgress / 10 == 9)
					{
						signImage = loadImage("sign");
						winLoseImage = loadImage("win_lose");
						// step and gameOver are reset before the per-game setup below, so each
						// setup starts from step 0. A gameType outside 0 to 7 creates no screen
						// object.
						LevelData.step = 0;
						gameOver = false;
						switch(gameType)
						{
						case 0:
							introView = new IntroView();
							LevelData.setupIntroView();
							break;

						case 1:
							discView = new DiscView();
							LevelData.setupDiscView();
							break;

						case 2:
							cursorController = new Cursor();
							LevelData.setupCursor();
							break;

						case 3:
							dialogScreen = new Dialog();
							LevelData.setupDialog();
							break;

						case 4:
							fieldScreen = new Field();
							LevelData.setupField();
							break;

						case 5:
							cardPileMenu = new CardPileMenu();
							LevelData.setupCardPileMenu();
							break;

						case 6:
							battleScreen = new Battle();
							LevelData.setupBattle();
							break;

						case 7:
							inventoryScreen = new Inventory();
							LevelData.setupInventory();
							// Reshuffles and rebuilds the inventory layout until needsReshuffle()
							// reports false. The loop has no pass limit.
							while(inventoryScreen.needsReshuffle())
							{
								shuffleDeck();
								LevelData.setupInventory();
							}
							break;
						}
					}
			} else
			if(loadProgress % 10 == 0)
				if(loadProgress / 10 == 1)
				{
					System.out.println("10101010101010");
					musicPlayer.stop();
					unloadStageImages(13);
					titleImage = loadImage("title_city");
				} else
				if(loadProgress / 10 == 2)
				{
					menuBackImage = loadImage("menu_back");
					menuArrowImage = loadImage("menu_arrow");
				} else
				if(loadProgress / 10 == 3)
				{
					pixelBuffer = new int[240 * 115];
					for(int l2 = 0; l2 < pixelBuffer.length; l2++)
						pixelBuffer[l2] = -1610580225;

					overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
				} else
				if(loadProgress / 10 == 4)
				{
					menuImages = new Image[2];
					for(int i2 = 0; i2 < 2; i2++)
						menuImages[i2] = loadImage((new StringBuffer("menu_")).append(i2).toString());

					onOffImages = new Image[2];
					for(int j2 = 0; j2 < 2; j2++)
						onOffImages[j2] = loadImage((new StringBuffer("on_off_")).append(j2).toString());

				} else
				if(loadProgress / 10 == 5);
				else
				if(loadProgress / 10 == 6)
				{
					citySmallImages = new Image[4];
					for(int k2 = 0; k2 < 4; k2++)
						citySmallImages[k2] = loadImage((new StringBuffer("citysmall_")).append(k2).toString());

					titleBarImage = loadImage("biaoti");
				} else
				if(loadProgress / 10 == 7)
				{
					cityNameImage = loadImage("city_name");
					cityNameHighlightImage = loadImage("city_name_y");
					questionMarkImage = loadImage("wenhao");
				} else
				if(loadProgress / 10 == 8)
					cityBackImage = loadImage("city_back");
				else
				if(loadProgress / 10 == 9)
				{
					cityBigImage = loadImage("shop/citybig");
					cardSelectingImage = loadImage("card_selecting");
					pokerSelectingImage = loadImage("poker_selecting");
					cardImage = loadImage("shop/card");
				}
			break;
		}
		case 14:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				if(enterGame)
				{
					exitReason = 0;
					setState(15);
					score = 0;
					moves = 0;
					pauseTime = 0L;
					elapsedTime = 0L;
					startTime = 0L;
					deadline = 0;
					currentTime = 0;
					// modeValues needs an entry for every gameType that can reach this point.
					keyState = modeValues[gameType];
				} else
				{
					setState(4);
				}
				loadingOffset = 0;
				loadProgress = 0;
				loadingFrame = 0;
				if (musicEnabled)
					musicPlayer.play();
			}
			if(loadProgress % 10 == 0)
				if(enterGame)
				{
					if(loadProgress / 10 == 1)
					{
						System.out.println("9999999999999999999");
						musicPlayer.stop();
						dialogBoxImage = loadImage("duihuakuang");
						currentCount = 0;
						winLoseImage = loadImage("win_lose");
						gameTotalImage = loadImage("game_total");
						starImage = loadImage("star");
						rankTitleImage = loadImage("chenghao");
					} else
					if(loadProgress / 10 == 2)
					{
						tutorialTipsImage = loadImage("tutorialTips");
						yesImages = new Image[2];
						for(int i2 = 0; i2 < 2; i2++)
							yesImages[i2] = loadImage((new StringBuffer("yes_")).append(i2).toString());

						reIconImage = loadImage("re_icon");
						pokerFaceImage = loadImage("poker_face");
						cardSmallTypeImage = loadImage("card_smalltype");
					} else
					if(loadProgress / 10 == 3)
					{
						shuffleDeck();
						cityBigImage = loadImage("shop/citybig");
						cardSelectingImage = loadImage("card_selecting");
						pokerSelectingImage = loadImage("poker_selecting");
						cardImage = loadImage("shop/card");
					} else
					if(loadProgress / 10 == 4)
					{
						numberImages = new Image[2];
						for(int l2 = 0; l2 < 2; l2++)
							numberImages[l2] = loadImage((new StringBuffer("numbers_")).append(l2).toString());

						cardNumImage = loadImage("card_num");
						cardBigTypeImage = loadImage("card_bigtype");
						cardSelectImage = loadImage("card_select");
					} else
					if(loadProgress / 10 == 5)
					{
						starEffectImage = loadImage("star_effect");
						finishIconImage = loadImage("finish_icon");
						barHeight = 19;
						pixelBuffer = new int[barWidth * barHeight];
						for(int k2 = 0; k2 < pixelBuffer.length; k2++)
							pixelBuffer[k2] = -1157627904;

						overlayImage = Image.createRGBImage(pixelBuffer, barWidth, barHeight, true);
						pokerNullImage = loadImage("poker_null");
					} else
					if(loadProgress / 10 == 6)
					{
						gameTotalImage = loadImage("game_total");
						gameTotalContentImage = loadImage("game_totalcon");
						jiemiBackImage = loadImage("jiemi_back");
						gameTotalNumImage = loadImage("game_totalnum");
						statusIcons = new Image[2];
						statusIcons[0] = loadImage("time_icon");
						statusIcons[1] = loadImage("num_icon");
						uiLineImage = loadImage("ui_line");
						cityBackgroundImage = loadImage("city_background");
						winLoseImage = loadImage("win_lose");
					} else
					if(loadProgress / 10 == 7);
					else
					if(loadProgress / 10 == 8)
					{
						cardHalfpassImage = loadImage("shop/card_halfpass");
						handHalfpassImage = loadImage("hand_halfpass");
						ingameMenuImages = new Image[2];
						for(int i3 = 0; i3 < 2; i3++)
							ingameMenuImages[i3] = loadImage((new StringBuffer("ingame_menu_")).append(i3 + 2).toString());

					} else
					if(loadProgress / 10 == 9)
					{
						signImage = loadImage("sign");
						LevelData.step = 0;
						gameOver = false;
						switch(gameType)
						{
						case 0:
							introView = new IntroView();
							LevelData.setupIntroView();
							break;

						case 1:
							discView = new DiscView();
							LevelData.setupDiscView();
							break;

						case 2:
							cursorController = new Cursor();
							LevelData.setupCursor();
							break;

						case 3:
							dialogScreen = new Dialog();
							LevelData.setupDialog();
							break;

						case 4:
							fieldScreen = new Field();
							LevelData.setupField();
							break;

						case 5:
							cardPileMenu = new CardPileMenu();
							LevelData.setupCardPileMenu();
							break;

						case 6:
							battleScreen = new Battle();
							LevelData.setupBattle();
							break;

						case 7:
							inventoryScreen = new Inventory();
							LevelData.setupInventory();
							// This path runs no needsReshuffle() check, unlike the same case in
							// state 13.
							break;
						}
					}
				} else
				if(loadProgress / 10 == 1)
				{
					System.out.println("888888888888888");
					musicPlayer.stop();
					unloadStageImages(14);
					aboutImage = loadImage("guanyu");
					titleImage = loadImage("title_city");
				} else
				if(loadProgress / 10 == 2)
				{
					menuArrowImage = loadImage("menu_arrow");
					menuBackImage = loadImage("menu_back");
				} else
				if(loadProgress / 10 == 3)
				{
					pixelBuffer = new int[240 * 115];
					for(int l2 = 0; l2 < pixelBuffer.length; l2++)
						pixelBuffer[l2] = -1610580225;

					overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
				} else
				if(loadProgress / 10 == 4)
				{
					menuImages = new Image[2];
					for(int i2 = 0; i2 < 2; i2++)
						menuImages[i2] = loadImage((new StringBuffer("menu_")).append(i2).toString());

					onOffImages = new Image[2];
					for(int j2 = 0; j2 < 2; j2++)
						onOffImages[j2] = loadImage((new StringBuffer("on_off_")).append(j2).toString());

				} else
				if(loadProgress / 10 != 5)
					if(loadProgress / 10 == 6)
					{
						citySmallImages = new Image[4];
						for(int k2 = 0; k2 < 4; k2++)
							citySmallImages[k2] = loadImage((new StringBuffer("citysmall_")).append(k2).toString());

						titleBarImage = loadImage("biaoti");
					} else
					if(loadProgress / 10 == 7)
					{
						cityNameImage = loadImage("city_name");
						cityNameHighlightImage = loadImage("city_name_y");
					} else
					if(loadProgress / 10 == 8)
					{
						questionMarkImage = loadImage("wenhao");
						cityBackImage = loadImage("city_back");
					}
			break;
		}
		case 15:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				// challengeMode is set true when state 12 completes and false when state 4 starts
				// a game through menuSelection 6. That lets a returnState 4 go back to the list
				// the game came from.
				if(returnState == 4)
					if(challengeMode)
						setState(12);
					else
						setState(14);
				else
				if(returnState == 5)
					setState(4);
				// This runs after the returnState choice, so exitReason 5 overrides it and the
				// second setState decides the destination.
				if(exitReason == 5)
					if(returnToCity)
						setState(13);
					else
						setState(14);
				if (musicEnabled)
					musicPlayer.play();
				loadingFrame = 0;
				loadProgress = 0;
				loadingOffset = 0;
			}
			if(loadProgress % 10 == 0)
			{
				// Batches are chosen by exitReason 5 first, then returnState 5, then
				// challengeMode. A return with exitReason 5 therefore loads its own set whatever
				// returnState holds.
				if(exitReason == 5)
				{
					if(returnToCity)
					{
						if(loadProgress / 10 == 1)
						{
							System.out.println("5555555555555555");
							musicPlayer.stop();
							unloadStageImages(15);
							// unloadStageImages(15) leaves monsterImages alone, so it is dropped
							// here before batch 4 reloads it with four entries.
							monsterImages = null;
							scrollIndex = 0;
						} else
						if(loadProgress / 10 == 2)
							selectedIndex = 0;
						else
						if(loadProgress / 10 == 3)
						{
							cityBigImage = loadImage("shop/citybig");
							gameIcons = new Image[2];
							for(int l2 = 0; l2 < 2; l2++)
								gameIcons[l2] = loadImage((new StringBuffer("game_icon_")).append(l2).toString());

						} else
						if(loadProgress / 10 == 4)
						{
							cardTypeImages = new Image[4];
							// This uses the same four-per-city indexing as the state 12 load, so
							// cityIndex must still hold the city chosen before the game.
							for(int i2 = 0; i2 < 4; i2++)
								cardTypeImages[i2] = loadImage((new StringBuffer("cardtype/card_type_")).append(cardOrder[(cityIndex << 2) + i2]).toString());

							monsterImages = new Image[4];
							for(int j2 = 0; j2 < 4; j2++)
								monsterImages[j2] = loadImage((new StringBuffer("guaiwu_")).append(cardOrder[(cityIndex << 2) + j2]).toString());

						} else
						if(loadProgress / 10 == 5)
						{
							gameSelectImage = loadImage("game_select");
							smallArrowImage = loadImage("s_arrow");
							starImage = loadImage("star");
							rankTitleImage = loadImage("chenghao");
						} else
						if(loadProgress / 10 == 6);
						else
						if(loadProgress / 10 == 7);
						else
						if(loadProgress / 10 == 8)
						{
							gameSelectFrameImage = loadImage("game_selet_kuang");
							gameSelectLogoImage = loadImage("game_selet_logo");
						} else
						if(loadProgress / 10 == 9)
							arrowImage = loadImage("arrow");
					} else
					{
						if(loadProgress / 10 == 1)
						{
							System.out.println("4444444444444444");
							scrollIndex = 0;
							musicPlayer.stop();
							unloadStageImages(15);
						} else
						if(loadProgress / 10 == 2);
						else
						if(loadProgress / 10 == 3)
						{
							cityBigImage = loadImage("shop/citybig");
							gameIcons = new Image[2];
							for(int k2 = 0; k2 < 2; k2++)
								gameIcons[k2] = loadImage((new StringBuffer("game_icon_")).append(k2).toString());

						} else
						if(loadProgress / 10 == 4)
						{
							cardTypeImages = new Image[8];
							for(int l2 = 0; l2 < 8; l2++)
								cardTypeImages[l2] = loadImage((new StringBuffer("cardtype/card_type_")).append(l2).toString());

							monsterImages = new Image[8];
							for(int i3 = 0; i3 < 8; i3++)
								monsterImages[i3] = loadImage((new StringBuffer("guaiwu_")).append(i3).toString());

						} else
						if(loadProgress / 10 == 5)
						{
							gameSelectImage = loadImage("game_select");
							smallArrowImage = loadImage("s_arrow");
						} else
						if(loadProgress / 10 == 6)
							arrowImage = loadImage("arrow");
						else
						if(loadProgress / 10 == 7)
						{
							gameSelectFrameImage = loadImage("game_selet_kuang");
							gameSelectLogoImage = loadImage("game_selet_logo");
						} else
						if(loadProgress / 10 == 8);
					}
				} else
				if(returnState == 5)
				{
					if(loadProgress / 10 == 1)
					{
						System.out.println("333333333333333");
						musicPlayer.stop();
						aboutImage = loadImage("guanyu");
						titleImage = loadImage("title_city");
						unloadStageImages(15);
						monsterImages = null;
					} else
					if(loadProgress / 10 == 2)
					{
						menuArrowImage = loadImage("menu_arrow");
						menuBackImage = loadImage("menu_back");
						cityBackImage = loadImage("city_back");
					} else
					if(loadProgress / 10 == 3)
					{
						pixelBuffer = new int[240 * 115];
						for(int l2 = 0; l2 < pixelBuffer.length; l2++)
							pixelBuffer[l2] = -1610580225;

						overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
					} else
					if(loadProgress / 10 == 4)
					{
						menuImages = new Image[2];
						for(int i2 = 0; i2 < 2; i2++)
							menuImages[i2] = loadImage((new StringBuffer("menu_")).append(i2).toString());

						onOffImages = new Image[2];
						for(int j2 = 0; j2 < 2; j2++)
							onOffImages[j2] = loadImage((new StringBuffer("on_off_")).append(j2).toString());

					} else
					if(loadProgress / 10 != 5)
						if(loadProgress / 10 == 6)
						{
							citySmallImages = new Image[4];
							for(int k2 = 0; k2 < 4; k2++)
								citySmallImages[k2] = loadImage((new StringBuffer("citysmall_")).append(k2).toString());

							titleBarImage = loadImage("biaoti");
						} else
						if(loadProgress / 10 == 7)
						{
							cityNameImage = loadImage("city_name");
							cityNameHighlightImage = loadImage("city_name_y");
						} else
						if(loadProgress / 10 == 8)
						{
							questionMarkImage = loadImage("wenhao");
							cityBackImage = loadImage("city_back");
						}
				} else
				if(challengeMode)
				{
					if(loadProgress / 10 == 1)
					{
						System.out.println("22222222222");
						musicPlayer.stop();
						unloadStageImages(15);
						monsterImages = null;
					} else
					if(loadProgress / 10 == 2)
					{
						menuArrowImage = loadImage("menu_arrow");
						menuBackImage = loadImage("menu_back");
					} else
					if(loadProgress / 10 == 3)
					{
						pixelBuffer = new int[240 * 115];
						for(int l2 = 0; l2 < pixelBuffer.length; l2++)
							pixelBuffer[l2] = -1610580225;

						overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
					} else
					if(loadProgress / 10 == 4)
					{
						menuImages = new Image[2];
						for(int i2 = 0; i2 < 2; i2++)
							menuImages[i2] = loadImage((new StringBuffer("menu_")).append(i2).toString());

						onOffImages = new Image[2];
						for(int j2 = 0; j2 < 2; j2++)
							onOffImages[j2] = loadImage((new StringBuffer("on_off_")).append(j2).toString());

					} else
					if(loadProgress / 10 != 5)
						if(loadProgress / 10 == 6)
						{
							citySmallImages = new Image[4];
							for(int k2 = 0; k2 < 4; k2++)
								citySmallImages[k2] = loadImage((new StringBuffer("citysmall_")).append(k2).toString());

							titleBarImage = loadImage("biaoti");
						} else
						if(loadProgress / 10 == 7)
						{
							cityNameImage = loadImage("city_name");
							cityNameHighlightImage = loadImage("city_name_y");
						} else
						if(loadProgress / 10 == 8)
						{
							questionMarkImage = loadImage("wenhao");
							cityBackImage = loadImage("city_back");
						}
				} else
				if(loadProgress / 10 == 1)
				{
					System.out.println("111111111111111");
					musicPlayer.stop();
					unloadStageImages(15);
					monsterImages = null;
				} else
				if(loadProgress / 10 == 2);
				else
				if(loadProgress / 10 == 3)
				{
					cityBigImage = loadImage("shop/citybig");
					gameIcons = new Image[2];
					for(int l2 = 0; l2 < 2; l2++)
						gameIcons[l2] = loadImage((new StringBuffer("game_icon_")).append(l2).toString());

				} else
				if(loadProgress / 10 == 4)
				{
					cardTypeImages = new Image[8];
					for(int i2 = 0; i2 < 8; i2++)
						cardTypeImages[i2] = loadImage((new StringBuffer("cardtype/card_type_")).append(i2).toString());

					monsterImages = new Image[8];
					for(int j2 = 0; j2 < 8; j2++)
						monsterImages[j2] = loadImage((new StringBuffer("guaiwu_")).append(j2).toString());

				} else
				if(loadProgress / 10 == 5)
				{
					gameSelectImage = loadImage("game_select");
					smallArrowImage = loadImage("s_arrow");
				} else
				if(loadProgress / 10 == 6)
					arrowImage = loadImage("arrow");
				else
				if(loadProgress / 10 == 7)
				{
					gameSelectFrameImage = loadImage("game_selet_kuang");
					gameSelectLogoImage = loadImage("game_selet_logo");
				}
			}
			break;
		}
		}
	}

	// Releases the images of the screen being left.
	private void unloadStageImages(int i2)
	{
		// The code names the state being left. Codes without a case, 14 included, fall to default
		// and release nothing.
		switch(i2)
		{
		case 4:
			cityBackImage = null;
			titleBarImage = null;
			questionMarkImage = null;
			menuImages = null;
			onOffImages = null;
			menuBackImage = null;
			overlayImage = null;
			cityNameImage = null;
			break;

		case 5:
			gameTotalNumImage = null;
			menuCityBigImage = null;
			break;

		case 6:
			menuCityBigImage = null;
			gameIcons = null;
			cardTypeImages = null;
			break;

		case 13:
			gameSelectFrameImage = null;
			gameSelectLogoImage = null;
			arrowImage = null;
			cardTypeImages = null;
			cityBigImage = null;
			gameIcons = null;
			starImage = null;
			rankTitleImage = null;
			break;

		case 15:
			// Several of these are public static fields, such as pokerNullImage and
			// cardSelectImage. After this they are null for every reader, not just this canvas.
			cityBackgroundImage = null;
			signImage = null;
			introView = null;
			pokerNullImage = null;
			pokerFaceImage = null;
			cardSmallTypeImage = null;
			cardSelectingImage = null;
			pokerSelectingImage = null;
			numberImages = null;
			cardNumImage = null;
			cardBigTypeImage = null;
			cardSelectImage = null;
			break;

		default:
			break;
		}
	}

	// Draws a two-digit number from the digit strip, 9 pixels per digit.
	private void drawNumber(Graphics graphics, int i2, int j2, int k2)
	{
		// Each digit sits 9 pixels further along the strip. Clipping to a 9 x 13 window and
		// shifting the strip left by digit * 9 shows one digit. For 47 the tens draws the strip at
		// x - 36 and the units at x + 10 - 63. k2 must be 0 to 99, because k2 / 10 is used as a
		// single digit.
		graphics.setClip(i2, j2, 9, 13);
		// numberImages is loaded in batch 4 of the game-entry path of states 13 and 14 and nulled
		// by unloadStageImages(15). It can only be drawn between those two points.
		graphics.drawImage(numberImages[0], i2 - (k2 / 10) * 9, j2, 0);
		graphics.setClip(i2 + 10, j2, 9, 13);
		graphics.drawImage(numberImages[0], (i2 + 10) - (k2 % 10) * 9, j2, 0);
		// Sets the clip to the full 240 x 320 area rather than restoring whatever clip the caller
		// had.
		graphics.setClip(0, 0, 240, 320);
	}

	// Draws a number below 100 at y = 4, leaving out the tens digit when it is zero.
	private static void drawSmallNumber(Graphics graphics, Image image, int i2, int j2, int k2)
	{
		// At 9 or below the tens digit is skipped, but the units keep their x + 10 position, so
		// one- and two-digit values line up. For 7 the strip is drawn at x - 53.
		if(k2 > 9)
		{
			graphics.setClip(i2, 4, 9, 13);
			graphics.drawImage(image, i2 - (k2 / 10) * 9, 4, 0);
		}
		graphics.setClip(i2 + 10, 4, 9, 13);
		graphics.drawImage(image, (i2 + 10) - (k2 % 10) * 9, 4, 0);
		// Like drawNumber, this leaves the clip at the full 240 x 320 area.
		graphics.setClip(0, 0, 240, 320);
	}

}
