import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   /**
    * state picks the screen that handleKey serves. State 15 is a round and 16 is the screen shown
    * after hideNotify.
    */
   private static int state = 0;
   private int prevState = 0;
   private int prevPrevState = 0;
   private int menuChoice = 0;
   /**
    * The three menu slots start at 0, 1 and 2 and always move together, so they stay one apart
    * modulo 7.
    */
   private int menuSlot = 0;
   private int menuSlotNext = 1;
   private int menuSlotAfterNext = 2;
   private int selection = 0;
   private int selectionColumn = 0;
   private int levelSelection = 0;
   private int selectedLevel = 0;
   private int helpTab = 0;
   private int helpGame = 0;
   private int gridSelection = 0;
   public static int targetScore = 0;
   public static int score = 1;
   private boolean gameChosen = false;
   private boolean freeMode = false;
   private boolean canScrollUp = false;
   private boolean showModeChoice = false;
   private boolean canScrollDown = false;
   private boolean purchaseSucceeded = false;
   private static boolean campaignMode = false;
   private boolean optionSelected = false;
   private boolean roundEnded = false;
   private boolean optionToggled = false;
   private int modeChoice = 0;
   private int helpPanelX;
   private int helpScroll;
   private int introScroll;
   private int confirmQuit;
   // -1122 means that no key is held
   private static int keyCode = -1122;
   private long frameStartTime;
   private long pauseStartTime;
   private long resumeTime;
   private long pausedTime;
   private long frameDuration;
   private long gameStartTime;
   private long lastTickTime;
   private long frameDelay;
   private int running;
   public static int elapsedTime = 0;
   public static int elapsedFrames = 0;
   private int[] levelGames;
   public static boolean[] cityUnlocked;
   public static boolean[][] levelUnlocked;
   public static boolean[][] levelCompleted;
   public static boolean[] cityOwned;
   public static boolean[] cardOwned;
   public static int money;
   private int shownCity;
   private int shownCard;
   private int currentGame;
   private boolean cityMoving;
   private int rewardBase;
   private int rewardTotal;
   private int rewardBonus;
   public static boolean suppressGameOver;
   private int cityCost;
   private int[] cardCosts;
   private int shopScreen;
   public static Image cardImage;
   private Image cityImage;
   private int pauseSelection;
   private int cityCursorX;
   private int cityCursorY;
   private int cityStepX;
   private int cityStepY;
   private int highlightedCity;
   private int highlightedLevel;
   private int shopCityIndex;
   private int shopCardIndex;
   private int shopRow;
   private int selectedCity;
   // phase of the round while in state 15
   public static int phase;
   private boolean menuLocked;
   private int gridScreen;
   private int chosenGrid;
   private int gridRow;
   private int optionIndex;
   private boolean soundOn;
   private boolean resumeSound;
   public static int[] deck;
   private int messageTimer;
   private ChestMinigame chestMinigame;
   private Stuff stuff;
   private BoxMinigame boxMinigame;
   private ReactionGame reactionGame;
   private UserStats userStats;
   private Battle battle;
   private Field field;
   private DiscView discView;
   private SoundPlayer menuMusic;
   private SoundPlayer gameMusic;
   private int[] cityX;
   private int[] cityY;
   public static final int scrollStep;

   private void handleKey() {
      switch (state) {
         case 1:
            return;
         case 2:
            // -6 turns sound on and starts the game music, while -7 goes on silent. Both move to
            // state 3.
            if (keyCode == -6) {
               soundOn = true;
               prevState = state;
               state = 3;
               gameMusic.start();
               return;
            }
            if (keyCode == -7) {
               soundOn = false;
               prevState = state;
               state = 3;
               return;
            }
            break;
         case 3:
            return;
         case 4:
            if (!menuLocked) {
               // Up (-1 or 2) takes the else branch and down (-2 or 8) advances. The three visible
               // slots move together around seven entries, 0 to 6, and menuChoice always follows
               // the top slot.
               if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                  if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                     menuSlot++;
                     menuSlot = menuSlot > 6 ? 0 : menuSlot;
                     menuSlotNext++;
                     menuSlotNext = menuSlotNext > 6 ? 0 : menuSlotNext;
                     menuSlotAfterNext++;
                     menuSlotAfterNext = menuSlotAfterNext > 6 ? 0 : menuSlotAfterNext;
                     menuChoice = menuSlot;
                  }
               } else {
                  menuSlot--;
                  menuSlot = menuSlot < 0 ? 6 : menuSlot;
                  menuSlotNext--;
                  menuSlotNext = menuSlotNext < 0 ? 6 : menuSlotNext;
                  menuSlotAfterNext--;
                  menuSlotAfterNext = menuSlotAfterNext < 0 ? 6 : menuSlotAfterNext;
                  menuChoice = menuSlot;
               }
               if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
                  break;
               }
               // Entry 0 starts the campaign on the first city, with the map cursor placed on that
               // city's coordinates.
               if (menuChoice == 0) {
                  setState(12);
                  campaignMode = true;
                  selection = 0;
                  cityCursorX = cityX[selection];
                  cityCursorY = cityY[selection];
                  return;
               }
               if (menuChoice == 1) {
                  state = 17;
                  return;
               }
               if (menuChoice == 2) {
                  soundOn = !soundOn;
                  if (soundOn) {
                     menuMusic.start();
                     return;
                  }
                  menuMusic.stop();
                  return;
               }
               if (menuChoice == 6) {
                  campaignMode = false;
                  setState(11);
                  levelSelection = 0;
                  selection = 0;
                  return;
               }
               // Entries 3, 4 and 5 map straight to states 8, 9 and 10.
               setState(menuChoice + 5);
               return;
            }
            break;
         case 5:
            switch (shopScreen) {
               case 0:
                  if (keyCode == -7) {
                     setState(11);
                  }
                  // Rows are clamped to 0 (cities) and 1 (cards) instead of wrapping.
                  if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                     if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                        shopRow++;
                        shopRow = shopRow > 1 ? 1 : shopRow;
                     }
                  } else {
                     shopRow--;
                     shopRow = shopRow < 0 ? 0 : shopRow;
                  }
                  if (shopRow == 0) {
                     // Row 0 browses eight cities, wrapping from 0 to 7.
                     if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
                        if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                           shopCityIndex++;
                           shopCityIndex = shopCityIndex > 7 ? 0 : shopCityIndex;
                        }
                     } else {
                        shopCityIndex--;
                        shopCityIndex = shopCityIndex < 0 ? 7 : shopCityIndex;
                     }
                     if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
                        break;
                     }
                     // An owned city is only shown. Otherwise it is bought when money covers
                     // cityCost, one price for every city, and shopScreen 1 reports the outcome
                     // either way.
                     if (cityOwned[shopCityIndex]) {
                        shownCity = shopCityIndex;
                        cityImage = loadImage("shop/citybig");
                        return;
                     }
                     if (money >= cityCost) {
                        cityOwned[shopCityIndex] = true;
                        money -= cityCost;
                        shopScreen = 1;
                        messageTimer = 0;
                        purchaseSucceeded = true;
                        return;
                     }
                     shopScreen = 1;
                     messageTimer = 0;
                     purchaseSucceeded = false;
                     return;
                  }
                  // Row 1 browses ten cards, wrapping from 0 to 9.
                  if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
                     if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                        shopCardIndex++;
                        shopCardIndex = shopCardIndex > 9 ? 0 : shopCardIndex;
                     }
                  } else {
                     shopCardIndex--;
                     shopCardIndex = shopCardIndex < 0 ? 9 : shopCardIndex;
                  }
                  if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
                     break;
                  }
                  if (cardOwned[shopCardIndex]) {
                     shownCard = shopCardIndex;
                     cardImage = loadImage("shop/card");
                     return;
                  }
                  // Each card has its own price in cardCosts. Money is taken only when the
                  // purchase succeeds.
                  if (money >= cardCosts[shopCardIndex]) {
                     cardOwned[shopCardIndex] = true;
                     money -= cardCosts[shopCardIndex];
                     shopScreen = 1;
                     messageTimer = 0;
                     purchaseSucceeded = true;
                     return;
                  }
                  shopScreen = 1;
                  messageTimer = 0;
                  purchaseSucceeded = false;
                  return;
               default:
                  return;
            }
            break;
         case 6:
            switch (gridScreen) {
               case 0:
                  if (keyCode == -7) {
                     setState(11);
                  }
                  if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
                     gridScreen = 1;
                     chosenGrid = gridSelection;
                  }
                  // Grids 0 to 7 form two rows of four. Left and right wrap across all eight,
                  // while up and down move by four and stop at the edge.
                  if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
                     if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                        gridSelection++;
                        gridSelection = gridSelection > 7 ? 0 : gridSelection;
                     }
                  } else {
                     gridSelection--;
                     gridSelection = gridSelection < 0 ? 7 : gridSelection;
                  }
                  if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                     if (keyCode != -2 && keyCode != Canvas.KEY_NUM8 || gridSelection >= 4) {
                        break;
                     }
                     gridSelection += 4;
                     return;
                  }
                  if (gridSelection > 3) {
                     gridSelection -= 4;
                     return;
                  }
                  break;
               case 1:
                  if (keyCode == -7) {
                     gridScreen = 0;
                  }
                  if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                     // gridRow runs from 0 to 3 without wrapping.
                     if (keyCode != -2 && keyCode != Canvas.KEY_NUM8 || gridRow >= 3) {
                        break;
                     }
                     gridRow++;
                     break;
                  }
                  if (gridRow > 0) {
                     gridRow--;
                     return;
                  }
                  break;
               default:
                  break;
            }
            break;
         case 7:
            if (keyCode == -7) {
               // Coming from a round, this returns to it on the pause menu (phase 3).
               if (prevState != 15) {
                  setState(4);
               } else {
                  setState(15);
                  phase = 3;
               }
            }
            if (keyCode != -3 && keyCode != Canvas.KEY_NUM4 && keyCode != -4 && keyCode != Canvas.KEY_NUM6) {
               break;
            }
            soundOn = !soundOn;
            if (soundOn) {
               menuMusic.start();
               return;
            }
            menuMusic.stop();
            return;
         case 8:
            if (keyCode == -7) {
               // Leaving help for the menu resets its tab, scroll and game page. Leaving back into
               // a round keeps them.
               if (prevState != 15) {
                  helpTab = 0;
                  helpScroll = 110;
                  helpGame = 0;
                  setState(4);
               } else {
                  setState(15);
               }
            }
            // The three tabs wrap from 0 to 2, and changing tab puts the text back at scroll 110.
            if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
               if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                  helpTab++;
                  helpTab = helpTab > 2 ? 0 : helpTab;
                  helpScroll = 110;
               }
            } else {
               helpTab--;
               helpTab = helpTab < 0 ? 2 : helpTab;
               helpScroll = 110;
            }
            // Tab 2 pages through the eight game descriptions with up and down. Each change resets
            // the panel to x 279.
            if (helpTab == 2) {
               if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                  if (keyCode != -2 && keyCode != Canvas.KEY_NUM8) {
                     break;
                  }
                  helpGame++;
                  helpGame = helpGame > 7 ? 0 : helpGame;
                  helpPanelX = 279;
                  return;
               }
               helpGame--;
               helpGame = helpGame < 0 ? 7 : helpGame;
               helpPanelX = 279;
               return;
            }
            // Scrolling moves by scrollStep, and only in a direction that canScrollUp or
            // canScrollDown allows. Up raises helpScroll.
            if (keyCode != -1 && keyCode != Canvas.KEY_NUM2 || !canScrollUp) {
               if (keyCode != Canvas.KEY_NUM8 && keyCode != -2 || !canScrollDown) {
                  break;
               }
               helpScroll -= scrollStep;
               return;
            }
            helpScroll += scrollStep;
            return;
         case 9:
            if (keyCode == -7) {
               // Returns to the menu if opened from it, otherwise to the round.
               if (prevState == 4) {
                  setState(4);
                  return;
               }
               setState(15);
               return;
            }
            break;
         case 10:
            // -6 goes on to state 18, and -7 goes back to the menu.
            if (keyCode == -6) {
               setState(18);
               return;
            }
            if (keyCode == -7) {
               setState(4);
               return;
            }
            break;
         case 12:
            // A city is entered only if it is unlocked; -6, -5 and 5 all confirm.
            if (keyCode != -6 && keyCode != -5 && keyCode != Canvas.KEY_NUM5 || !cityUnlocked[selection]) {
               if (keyCode == -7) {
                  setState(4);
               }
            } else {
               setState(11);
               selectedCity = selection;
               highlightedCity = selection;
            }
            // Input is ignored while cityMoving is set, so a new step cannot start before the
            // cursor reaches the last chosen city.
            if (keyCode != -1 && keyCode != Canvas.KEY_NUM2 && keyCode != -3 && keyCode != Canvas.KEY_NUM4 || cityMoving) {
               if (keyCode != Canvas.KEY_NUM8 && keyCode != -2 && keyCode != -4 && keyCode != Canvas.KEY_NUM6 || cityMoving) {
                  break;
               }
               cityMoving = true;
               selection++;
               selection = selection > 3 ? 0 : selection;
               if (selection > 0) {
                  // The cursor covers the distance in two steps of half the gap. Going from x 40
                  // to x 100, each step is 30.
                  cityStepX = (cityX[selection] - cityX[selection - 1]) / 2;
                  cityStepY = (cityY[selection] - cityY[selection - 1]) / 2;
                  return;
               }
               // Wrapping from city 3 to city 0 measures the gap from city 3.
               cityStepX = (cityX[selection] - cityX[3]) / 2;
               cityStepY = (cityY[selection] - cityY[3]) / 2;
               return;
            }
            cityMoving = true;
            selection--;
            selection = selection < 0 ? 3 : selection;
            if (selection < 3) {
               cityStepX = (cityX[selection] - cityX[selection + 1]) / 2;
               cityStepY = (cityY[selection] - cityY[selection + 1]) / 2;
               return;
            }
            // Wrapping from city 0 back to city 3 measures the gap from city 0.
            cityStepX = (cityX[selection] - cityX[0]) / 2;
            cityStepY = (cityY[selection] - cityY[0]) / 2;
            return;
         case 13:
            if (keyCode != -6 && keyCode != -5 && keyCode != Canvas.KEY_NUM5 || !levelUnlocked[selectedCity][levelSelection]) {
               if (keyCode == -7) {
                  setState(11);
                  gameChosen = false;
               }
            } else {
               setState(11);
               menuMusic.stop();
               gameChosen = true;
               selectedLevel = levelSelection;
               highlightedLevel = levelSelection;
               // Each city owns four levels, so the game for a level is found at city * 4 + level.
               currentGame = levelGames[(selectedCity << 2) + levelSelection];
               // The target rises by 9 per city: city 0 needs 16 and city 3 needs 43.
               targetScore = 16 + 9 * selectedCity;
            }
            if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
               if (keyCode != -2 && keyCode != Canvas.KEY_NUM8) {
                  break;
               }
               levelSelection++;
               levelSelection = levelSelection > 3 ? 0 : levelSelection;
               return;
            }
            levelSelection--;
            levelSelection = levelSelection < 0 ? 3 : levelSelection;
            return;
         case 14:
            if (keyCode != -6 && keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
               if (keyCode == -7) {
                  gameChosen = false;
                  setState(11);
               }
            } else {
               setState(11);
               if (optionIndex == 0) {
                  optionSelected = false;
               } else {
                  optionSelected = true;
               }
               gameChosen = true;
               currentGame = selection;
            }
            // selection (0 to 7) and selectionColumn (0 to 3) move in step and wrap together.
            // Because both start at 0, the column stays equal to selection % 4.
            if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
               if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                  selectionColumn++;
                  selectionColumn = selectionColumn > 3 ? 0 : selectionColumn;
                  selection++;
                  selection = selection > 7 ? 0 : selection;
               }
            } else {
               selectionColumn--;
               selectionColumn = selectionColumn < 0 ? 3 : selectionColumn;
               selection--;
               selection = selection < 0 ? 7 : selection;
            }
            // The pound key flips between the two play options. optionIndex 0 later clears
            // optionSelected, and 1 sets it.
            if (keyCode == Canvas.KEY_POUND) {
               optionToggled = !optionToggled;
               optionIndex--;
               optionIndex = optionIndex < 0 ? 1 : optionIndex;
               return;
            }
            if (keyCode == Canvas.KEY_POUND) {
               optionToggled = !optionToggled;
               optionIndex++;
               optionIndex = optionIndex > 1 ? 0 : optionIndex;
               return;
            }
            break;
         case 15:
            if (phase == 2) {
               switch (currentGame) {
                  case 0:
                     discView.handleKey(keyCode);
                     break;
                  case 1:
                     field.handleKey(keyCode);
                     break;
                  case 2:
                     battle.handleKey(keyCode);
                     break;
                  case 3:
                     {
                        Stuff game = stuff;
                        switch (keyCode) {
                           case -7:
                              {
                                 // close the gaps left by removed cards
                                 int gap = 0;
                                 // Removed cards are marked -1 on a board of 52 cells laid out
                                 // five to a row. Here they are squeezed out so the remaining
                                 // cards slide up to fill the grid, and cardsLeft drops by the
                                 // number removed.
                                 game.cardsLeft -= game.removedCount;
                                 // Each pass finds the first -1, shifts every later cell one place
                                 // left and writes -1 into the freed tail cell. With removedCount
                                 // 2, cells 51 and 50 end up as -1.
                                 for (int n = 0; n < game.removedCount; n++) {
                                    for (int k = 0; k < 52; k++) {
                                       if (game.board[k] == -1) {
                                          gap = k;
                                          break;
                                       }
                                    }
                                    for (int k = gap; k < 51; k++) {
                                       game.board[k] = game.board[k + 1];
                                    }
                                    game.board[51 - n] = -1;
                                 }
                                 // Clearing the count and the selection after compaction keeps a
                                 // later -7 from compacting the same holes twice.
                                 game.removedCount = 0;
                                 game.selectedCol = -1;
                                 game.selectedRow = -1;
                                 // look for any neighbouring pair of equal rank
                                 boolean noPairs = true;
                                 for (int k = 0; k < 24; k++) {
                                    // Indices 4, 9, 14 and 19 end a row of five, so they are
                                    // skipped rather than paired with the first card of the next
                                    // row. Only cells 0 to 24, the 5x5 area, are scanned.
                                    if (k == 4 || k == 9 || k == 14 || k == 19) {
                                       k++;
                                    }
                                    // An empty neighbour never matches, because -1 % 13 is -1 in
                                    // Java while a card gives 0 to 12. Rank is compared as value %
                                    // 13, so suits are ignored.
                                    if (noPairs && game.board[k] % 13 == game.board[k + 1] % 13 && game.board[k] != -1) {
                                       noPairs = false;
                                    }
                                 }
                                 if (noPairs) {
                                    // Vertical neighbours are compared here: cell k and the cell
                                    // directly below it, k + 5, for the first four rows.
                                    for (int k = 0; k < 20; k++) {
                                       if (noPairs && game.board[k] % 13 == game.board[k + 5] % 13
                                             && game.board[k] != -1) {
                                          noPairs = false;
                                       }
                                    }
                                 }
                                 if (noPairs) {
                                    // The down-right diagonal is k + 6. Cells in the last column
                                    // are skipped so the pair does not wrap onto the next row.
                                    for (int k = 0; k < 19; k++) {
                                       if (k == 4 || k == 9 || k == 14 || k == 19) {
                                          k++;
                                       }
                                       if (noPairs && game.board[k] % 13 == game.board[k + 6] % 13
                                             && game.board[k] != -1) {
                                          noPairs = false;
                                       }
                                    }
                                 }
                                 if (noPairs) {
                                    // The down-left diagonal is k + 4. Cells in the first column
                                    // are skipped for the same reason.
                                    for (int k = 0; k < 20; k++) {
                                       if (k == 0 || k == 5 || k == 10 || k == 15) {
                                          k++;
                                       }
                                       if (noPairs && game.board[k] % 13 == game.board[k + 4] % 13
                                             && game.board[k] != -1) {
                                          noPairs = false;
                                       }
                                    }
                                 }
                                 // With no adjacent equal-rank pair left in any direction, the
                                 // round cannot continue and goes to the game-over phase.
                                 if (noPairs) {
                                    phase = 6;
                                 }
                                 break;
                              }
                           case -5:
                           case Canvas.KEY_NUM5:
                              // A select on an empty cell is ignored. The cursor index is row * 5
                              // + col, matching the board layout.
                              if (game.board[game.cursorRow * 5 + game.cursorCol] != -1) {
                                 if (game.selectedCol == -1) {
                                    game.selectedCol = game.cursorCol;
                                    game.selectedRow = game.cursorRow;
                                 } else {
                                    int first = game.board[game.selectedRow * 5 + game.selectedCol];
                                    int second = game.board[game.cursorRow * 5 + game.cursorCol];
                                    if (first % 13 == second % 13) {
                                       // A matching rank removes the pair only when the two cells
                                       // differ and lie within one row and one column of each
                                       // other, diagonals included. Otherwise the selection just
                                       // moves to the cursor.
                                       if (game.selectedCol == game.cursorCol && game.selectedRow == game.cursorRow
                                             || Math.abs(game.selectedRow - game.cursorRow) >= 2
                                             || Math.abs(game.selectedCol - game.cursorCol) >= 2) {
                                          game.selectedCol = game.cursorCol;
                                          game.selectedRow = game.cursorRow;
                                       } else {
                                          game.board[game.selectedRow * 5 + game.selectedCol] = -1;
                                          game.board[game.cursorRow * 5 + game.cursorCol] = -1;
                                          // removedCount records the holes for the next
                                          // compaction. The cards stay as -1 until then.
                                          game.removedCount += 2;
                                          game.selectedCol = -1;
                                          game.selectedRow = -1;
                                          score += 2;
                                       }
                                    } else {
                                       game.selectedCol = game.cursorCol;
                                       game.selectedRow = game.cursorRow;
                                    }
                                 }
                              }
                              break;
                           case -4:
                           case Canvas.KEY_NUM6:
                              game.cursorCol++;
                              game.cursorCol = game.cursorCol > 4 ? 0 : game.cursorCol;
                              break;
                           case -3:
                           case Canvas.KEY_NUM4:
                              game.cursorCol--;
                              game.cursorCol = game.cursorCol < 0 ? 4 : game.cursorCol;
                              break;
                           case -2:
                           case Canvas.KEY_NUM8:
                              game.cursorRow++;
                              game.cursorRow = game.cursorRow > 4 ? 0 : game.cursorRow;
                              break;
                           case -1:
                           case Canvas.KEY_NUM2:
                              game.cursorRow--;
                              game.cursorRow = game.cursorRow < 0 ? 4 : game.cursorRow;
                              break;
                           default:
                              break;
                        }
                        break;
                     }
                  case 4:
                     userStats.handleKey(keyCode);
                     break;
                  case 5:
                     chestMinigame.handleKey(keyCode);
                     break;
                  case 6:
                     {
                        BoxMinigame game = boxMinigame;
                        switch (keyCode) {
                           case -5:
                           case Canvas.KEY_NUM5:
                              if (game.dealing) {
                                 // deal four cards from the deck onto the piles
                                 game.deckPos -= 4;
                                 // Four consecutive deck positions always cover every remainder
                                 // mod 4, so each pile gets exactly one card. For example, deckPos
                                 // 20 becomes 16 and deck[16..19] go to piles 0, 1, 2 and 3. This
                                 // is what lets the loop below end.
                                 for (int n = game.deckPos; n < game.deckPos + 4; n++) {
                                    game.piles[n % 4].addElement(new Integer(deck[n]));
                                 }
                                 game.dealing = false;
                                 // The cursor steps left, wrapping from 0 to 3, until it rests on
                                 // a pile that holds a card.
                                 while (game.piles[game.cursorPile].size() == 0) {
                                    game.cursorPile--;
                                    game.cursorPile = game.cursorPile < 0 ? 3 : game.cursorPile;
                                 }
                                 game.refresh();
                                 game.selectedPile = -1;
                                 break;
                              }
                              if (game.piles[game.cursorPile].size() > 0) {
                                 if (game.selectedPile != -1) {
                                    int selectedCard = BoxMinigame.cardValue(game.piles[game.selectedPile].elementAt(game.piles[game.selectedPile].size() - 1));
                                    int cursorCard = BoxMinigame.cardValue(game.piles[game.cursorPile].elementAt(game.piles[game.cursorPile].size() - 1));
                                    // Two top cards pair when they share value / 13, the same
                                    // group of 13, and lie on different piles.
                                    if (selectedCard / 13 == cursorCard / 13 && game.cursorPile != game.selectedPile) {
                                       game.piles[game.selectedPile].removeElementAt(game.piles[game.selectedPile].size() - 1);
                                       game.piles[game.cursorPile].removeElementAt(game.piles[game.cursorPile].size() - 1);
                                       game.selectedPile = -1;
                                       score += 2;
                                       // emptyChecks caps this search. After more than five empty
                                       // piles in a row, the game switches to dealing instead of
                                       // searching on.
                                       while (game.piles[game.cursorPile].size() == 0) {
                                          game.cursorPile--;
                                          game.cursorPile = game.cursorPile < 0 ? 3 : game.cursorPile;
                                          game.emptyChecks++;
                                          if (game.emptyChecks > 5) {
                                             game.dealing = true;
                                             break;
                                          }
                                       }
                                       // Reset so the next search counts from zero.
                                       game.emptyChecks = 0;
                                       // The round is lost only when the deck is used up (deckPos
                                       // 0) and noMovesLeft reports no pair. While
                                       // suppressGameOver is set, the round keeps running.
                                       if (game.deckPos == 0 && game.noMovesLeft() && !suppressGameOver) {
                                          phase = 6;
                                       }
                                       game.refresh();
                                       break;
                                    }
                                 }
                                 // A first select, or a second one that does not pair, makes the
                                 // cursor pile the selection.
                                 game.selectedPile = game.cursorPile;
                              }
                              break;
                           case -4:
                           case Canvas.KEY_NUM6:
                              game.cursorPile++;
                              game.cursorPile = game.cursorPile > 3 ? 0 : game.cursorPile;
                              // This skips empty piles, so it ends only if at least one pile holds
                              // a card.
                              while (game.piles[game.cursorPile].size() == 0) {
                                 game.cursorPile++;
                                 game.cursorPile = game.cursorPile > 3 ? 0 : game.cursorPile;
                              }
                              game.refresh();
                              break;
                           case -3:
                           case Canvas.KEY_NUM4:
                              game.cursorPile--;
                              game.cursorPile = game.cursorPile < 0 ? 3 : game.cursorPile;
                              while (game.piles[game.cursorPile].size() == 0) {
                                 game.cursorPile--;
                                 game.cursorPile = game.cursorPile < 0 ? 3 : game.cursorPile;
                              }
                              game.refresh();
                              break;
                           case -2:
                           case -1:
                           case Canvas.KEY_NUM2:
                           case Canvas.KEY_NUM8:
                              {
                                 boolean anyCards = false;
                                 for (int n = 0; n < 4; n++) {
                                    if (game.piles[n].size() > 0) {
                                       anyCards = true;
                                       break;
                                    }
                                 }
                                 // Dealing can be toggled only while some pile holds a card and
                                 // the deck still has cards. Leaving deal mode puts the cursor on
                                 // the first non-empty pile.
                                 if (anyCards && game.deckPos != 0) {
                                    game.dealing = !game.dealing;
                                    if (!game.dealing) {
                                       for (int n = 0; n < 4; n++) {
                                          if (game.piles[n].size() > 0) {
                                             game.cursorPile = n;
                                             break;
                                          }
                                       }
                                    }
                                 }
                                 game.refresh();
                                 break;
                              }
                           default:
                              break;
                        }
                        break;
                     }
                  case 7:
                     reactionGame.handleKey(keyCode);
                     break;
                  default:
                     break;
               }
               // The game's own handler has already seen this key. -6 then also opens the pause
               // menu on its first entry and records when the pause began.
               if (keyCode == -6) {
                  pauseSelection = 0;
                  phase = 3;
                  pauseStartTime = System.currentTimeMillis();
                  return;
               }
               break;
            }
            if (phase == 3) {
               // -7 first cancels a pending quit confirmation. Only a -7 with none pending resumes
               // the round, adding the pause to pausedTime so the timers skip it.
               if (keyCode == -7) {
                  if (confirmQuit == 1) {
                     confirmQuit = 0;
                  } else {
                     confirmQuit = 0;
                     phase = 2;
                     resumeTime = System.currentTimeMillis();
                     pausedTime += resumeTime - pauseStartTime;
                  }
               }
               // Any move through the six entries drops a pending quit confirmation.
               if (keyCode != -2 && keyCode != Canvas.KEY_NUM8) {
                  if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                     confirmQuit = 0;
                     pauseSelection--;
                     pauseSelection = pauseSelection < 0 ? 5 : pauseSelection;
                  }
               } else {
                  confirmQuit = 0;
                  pauseSelection++;
                  pauseSelection = pauseSelection > 5 ? 0 : pauseSelection;
               }
               // -6 confirms here too, since it is the same key that opened the pause.
               if (keyCode != -5 && keyCode != Canvas.KEY_NUM5 && keyCode != -6) {
                  break;
               }
               if (freeMode) {
                  switch (pauseSelection) {
                     case 0:
                        phase = 2;
                        resumeTime = System.currentTimeMillis();
                        pausedTime += resumeTime - pauseStartTime;
                        return;
                     // In free mode this entry ends the round with no reward and goes straight to
                     // the results phase.
                     case 1:
                        rewardBase = 0;
                        rewardTotal = 0;
                        phase = 5;
                        return;
                     case 2:
                        soundOn = !soundOn;
                        if (soundOn) {
                           menuMusic.start();
                           return;
                        }
                        menuMusic.stop();
                        return;
                     case 3:
                        setState(8);
                        return;
                     case 4:
                        setState(11);
                        return;
                     // Quitting needs two selects: the first sets confirmQuit, the second leaves.
                     case 5:
                        if (confirmQuit == 1) {
                           setState(11);
                           return;
                        }
                        confirmQuit = 1;
                        break;
                     default:
                        break;
                  }
                  return;
               }
               switch (pauseSelection) {
                  case 0:
                     phase = 2;
                     resumeTime = System.currentTimeMillis();
                     pausedTime += resumeTime - pauseStartTime;
                     return;
                  case 1:
                     // Restart rebuilds only the current game's object, then resets the score and
                     // all timers.
                     resetGame();
                     switch (currentGame) {
                        case 0:
                           discView = new DiscView();
                           break;
                        case 1:
                           field = new Field();
                           break;
                        case 2:
                           battle = new Battle();
                           break;
                        case 3:
                           stuff = new Stuff();
                           break;
                        case 4:
                           userStats = new UserStats();
                           break;
                        case 5:
                           chestMinigame = new ChestMinigame();
                           break;
                        case 6:
                           boxMinigame = new BoxMinigame();
                           break;
                        case 7:
                           reactionGame = new ReactionGame();
                           break;
                        default:
                           break;
                     }
                     phase = 2;
                     score = 0;
                     gameStartTime = 0L;
                     pausedTime = 0L;
                     elapsedTime = 0;
                     elapsedFrames = 0;
                     gameStartTime = System.currentTimeMillis();
                     lastTickTime = gameStartTime;
                     pausedTime = 0L;
                     return;
                  case 2:
                     soundOn = !soundOn;
                     if (soundOn) {
                        menuMusic.start();
                        return;
                     }
                     menuMusic.stop();
                     return;
                  case 3:
                     setState(8);
                     return;
                  case 4:
                     setState(11);
                     return;
                  case 5:
                     if (confirmQuit == 1) {
                        setState(11);
                        return;
                     }
                     confirmQuit = 1;
                     break;
                  default:
                     break;
               }
               return;
            }
            if (phase == 1) {
               // Games 0 to 2 show three help pages, each loaded as it is reached. The other games
               // show two pages, 0 and 1.
               if (currentGame != 0 && currentGame != 1 && currentGame != 2) {
                  if (keyCode == -7) {
                     if (Help.page <= 0) {
                        Help.page++;
                        return;
                     }
                     phase = 2;
                     messageTimer = 0;
                     gameStartTime = 0L;
                     pausedTime = 0L;
                     elapsedTime = 0;
                     elapsedFrames = 0;
                     gameStartTime = System.currentTimeMillis();
                     lastTickTime = gameStartTime;
                     return;
                  }
                  break;
               }
               if (keyCode == -7) {
                  if (Help.page < 2) {
                     Help.page++;
                     switch (currentGame) {
                        case 0:
                           Help.loadDiscViewHelp();
                           return;
                        case 1:
                           Help.loadFieldHelp();
                           return;
                        case 2:
                           Help.loadBattleHelp();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  phase = 2;
                  messageTimer = 0;
                  gameStartTime = 0L;
                  pausedTime = 0L;
                  elapsedTime = 0;
                  elapsedFrames = 0;
                  gameStartTime = System.currentTimeMillis();
                  lastTickTime = gameStartTime;
                  return;
               }
               break;
            }
            if (phase == 0) {
               // Before the mode choice appears, -6 fast-forwards the intro by five scroll steps.
               if (!showModeChoice) {
                  if (keyCode == -6) {
                     introScroll -= scrollStep * 5;
                     return;
                  }
                  break;
               }
               // modeChoice is clamped to 0 or 1. Choice 0 shows the help pages first, and 1
               // starts the round straight away.
               if (keyCode != -2 && keyCode != Canvas.KEY_NUM8) {
                  if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                     modeChoice--;
                     modeChoice = modeChoice < 0 ? 0 : modeChoice;
                  }
               } else {
                  modeChoice++;
                  modeChoice = modeChoice > 1 ? 1 : modeChoice;
               }
               if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
                  break;
               }
               if (modeChoice == 0) {
                  phase = 1;
               } else {
                  phase = 2;
                  messageTimer = 0;
                  gameStartTime = 0L;
                  pausedTime = 0L;
                  elapsedTime = 0;
                  elapsedFrames = 0;
                  gameStartTime = System.currentTimeMillis();
                  lastTickTime = gameStartTime;
               }
               highlightedCity = 0;
               return;
            }
            if (phase == 4) {
               if (keyCode == -6) {
                  // The reward is 15 per city plus 20, with a fixed bonus of 10, so city 2 pays 50
                  // + 10 = 60. Only the campaign records the level as completed.
                  rewardBase = selectedCity * 15 + 20;
                  rewardBonus = 10;
                  rewardTotal = rewardBonus + rewardBase;
                  money += rewardTotal;
                  phase = 5;
                  if (campaignMode) {
                     levelCompleted[selectedCity][selectedLevel] = true;
                     return;
                  }
               }
               break;
            }
            if (phase == 5) {
               if (keyCode == -7) {
                  setState(11);
                  // Beating the target after clearing levels 0 and 1 unlocks the next city. It
                  // also opens level 2, or level 3 if level 2 was already open. Progress is saved
                  // on every exit from the results.
                  if (score >= targetScore && levelCompleted[selectedCity][0] && levelCompleted[selectedCity][1]) {
                     cityUnlocked[selectedCity + 1] = true;
                     if (levelUnlocked[selectedCity][2]) {
                        levelUnlocked[selectedCity][3] = true;
                     } else {
                        levelUnlocked[selectedCity][2] = true;
                     }
                  }
                  SoundPlayer.saveProgress();
                  return;
               }
               break;
            }
            if (phase == 6) {
               if (keyCode == -6) {
                  // This is the same rebuild as the pause menu's restart. -7 instead leaves with
                  // the pause cursor set to 4.
                  resetGame();
                  switch (currentGame) {
                     case 0:
                        discView = new DiscView();
                        break;
                     case 1:
                        field = new Field();
                        break;
                     case 2:
                        battle = new Battle();
                        break;
                     case 3:
                        stuff = new Stuff();
                        break;
                     case 4:
                        userStats = new UserStats();
                        break;
                     case 5:
                        chestMinigame = new ChestMinigame();
                        break;
                     case 6:
                        boxMinigame = new BoxMinigame();
                        break;
                     case 7:
                        reactionGame = new ReactionGame();
                        break;
                     default:
                        break;
                  }
                  phase = 2;
                  roundEnded = false;
                  score = 0;
                  gameStartTime = System.currentTimeMillis();
                  lastTickTime = gameStartTime;
                  pausedTime = 0L;
                  return;
               }
               if (keyCode == -7) {
                  pauseSelection = 4;
                  setState(11);
                  return;
               }
            }
            break;
         case 16:
            if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
               break;
            }
            // This restores the state saved by hideNotify and shifts prevPrevState back. Screens
            // that check prevState, such as options and help, then still know where they came
            // from.
            state = prevState;
            prevState = prevPrevState;
            resumeTime = System.currentTimeMillis();
            pausedTime += resumeTime - pauseStartTime;
            // Music restarts only if both resumeSound and soundOn are set.
            if (resumeSound && soundOn) {
               menuMusic.start();
               return;
            }
            break;
         case 17:
            // -6 hands a page to Midlet.openUrl and then quits.
            if (keyCode == -6) {
               String url = "http://portal.example/go/more";
               Midlet.openUrl(url);
               Midlet.quit();
               return;
            }
            if (keyCode == -7) {
               setState(4);
               return;
            }
            break;
         case 18:
            if (keyCode == -6) {
               String url = "http://portal.example/go/more";
               Midlet.openUrl(url);
               Midlet.quit();
               return;
            }
            // -7 quits without opening the page.
            if (keyCode == -7) {
               Midlet.quit();
               return;
            }
            break;
         default:
            break;
      }
   }

   public final void keyPressed(int code) {
      keyCode = code;
      handleKey();
   }

   public final void keyReleased(int code) {
      keyCode = -1122;
      // Tells the active game that its key is up.
      clearHeldKey();
   }

   private void clearHeldKey() {
      // Only games 0, 1 and 2 track a held key, and only while a round is being played.
      if (state == 15 && phase == 2) {
         switch (currentGame) {
            case 0:
               discView.keyDown = false;
               return;
            case 1:
               field.keyDown = false;
               return;
            case 2:
               battle.keyDown = false;
               break;
            default:
               break;
         }
      }
   }

   public final void pointerDragged(int x, int y) {
      repaint();
   }

   // touches in the bottom corners act as the soft keys
   public final void pointerPressed(int x, int y) {
      // The left corner (x 1 to 30) sends -6 and the right corner (x 210 to 239) sends -7, both on
      // y 298 to 319.
      if (x > 0 && x < 31 && y > 297 && y < 320) {
         keyCode = -6;
         handleKey();
      }
      if (x > 209 && x < 240 && y > 297 && y < 320) {
         keyCode = -7;
         handleKey();
      }
      repaint();
   }

   public final void pointerReleased(int x, int y) {
      keyCode = -1122;
      clearHeldKey();
      repaint();
   }

   public final void run() {
      while (running != 0) {
         frameStartTime = System.currentTimeMillis();
         repaint();
         serviceRepaints();
         try {
            frameDuration = System.currentTimeMillis() - frameStartTime;
            // Sleeps away the rest of frameDelay. A negative duration, or a frame that already
            // took frameDelay or longer, skips the sleep.
            if (frameDuration >= 0L && frameDuration < frameDelay) {
               Thread.sleep(frameDelay - frameDuration);
            }
         } catch (Exception ex) {
            Exception ex2 = ex;
            ex.printStackTrace();
         }
      }
   }

   public final void showNotify() {
   }

   public final void hideNotify() {
      // A second hide while already in state 16 must not save 16 as the state to return to;
      // otherwise resuming could never leave the pause screen.
      if (state != 16) {
         prevPrevState = prevState;
         prevState = state;
         pauseStartTime = System.currentTimeMillis();
         if (soundOn) {
            // State 3 plays gameMusic; every other state uses menuMusic.
            if (state != 3) {
               menuMusic.stop();
            } else {
               gameMusic.stop();
            }
         }
      }
      state = 16;
   }
}
