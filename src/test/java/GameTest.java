/*
 * Plays each job of the game through the running MIDlet, using the harness's key presses and
 * waits, then checks the game's fields. Most tests start from newGame or loadAt, and several set
 * fields such as hp, gold, enemyHpMax or playerCell before acting, so that the result is fixed.
 * All tests share one MIDlet and one record store, so each first brings the game to a known state.
 * Fight scenes are reached through fight(), and long dialogs are paged with pageUntil.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The game's jobs, each played through the real MIDlet. */
public class GameTest extends GameHarness {
	static final boolean T = true, F = false;

	@Test
	public void mainMenuHelpCreditsAndBack() {
		toMainMenu();
		OptionMenu menu = GameCanvas.menus[0];
		// With no game in progress, the shown items have results 1, 4, 5, 6 and 7.
		assertArrayEquals(new boolean[] {T, F, F, T, T, T, T}, menu.shown);
		press(UP);
		assertEquals(0, menu.cursor);
		press(DOWN, 6);
		// Five items are shown, so six downs leave the cursor on index 4.
		assertEquals("the cursor stops on the last shown item", 4, menu.cursor);
		press(SOFT_RIGHT);
		waitFor("back to the intro", () -> canvas.state == 2);
		press(FIRE);
		waitFor("the main menu", () -> canvas.state == 3);
		// Over the flags above, result 5 needs two downs, past results 1 and 4.
		choose(5);
		waitFor("the help page", () -> canvas.state == 6);
		TextTable help = GameCanvas.screens[2];
		press(DOWN);
		assertEquals(1, help.top);
		press(UP);
		assertEquals(0, help.top);
		press(SOFT_RIGHT);
		waitFor("the main menu", () -> canvas.state == 3);
		choose(6);
		waitFor("the credits", () -> canvas.state == 8);
		press(SOFT_RIGHT);
		waitFor("the main menu", () -> canvas.state == 3);
	}

	@Test
	public void newGameShowsTheTitleTheIntroThenTheMap() {
		toMainMenu();
		choose(1);
		waitFor("the chapter title", () -> game() != null && game().currentScene == 50);
		GameEngine game = game();
		assertEquals("第一章　初出江湖", game.storyText);
		press(FIRE);
		assertTrue(game.introText.startsWith("陆扬风自幼"));
		// Waits until the intro has scrolled a few steps before skipping it.
		waitFor("the intro to scroll", () -> game.textScroll > 5);
		press(FIRE);
		waitFor("the map", () -> game.currentScene == 51);
		assertEquals(20, game.mapWidth);
		assertEquals(73, game.cellCount);
		assertEquals(0, game.playerCell);
		assertEquals(100, game.hp);
		assertEquals(800, game.gold);
	}

	@Test
	public void walkingFollowsTheRollAndAForkAsksTheWay() {
		GameEngine game = newGame();
		walk(2);
		// The roll counts from zero, so roll 2 moves 3 cells, from cell 0 to cell 3.
		assertEquals("a roll of 2 walks 3 cells", 3, game.playerCell);
		game.battleState = 0;
		game.viewMode = 0;
		game.playerCell = 45;
		walk(3);
		// A roll of 3 from cell 45 would move four cells, but the walk halts after one, on the
		// fork.
		assertEquals("the walk stops at the fork", 46, game.playerCell);
		assertEquals(9, game.battleState);
		assertEquals("向右走", game.hints[0]);
		assertEquals("向下走", game.hints[1]);
		press(DOWN);
		press(FIRE);
		assertEquals(0, game.battleState);
		walk(0);
		assertEquals("the branch's first cell", 70, game.playerCell);
		// The branch's first cell carries, in its second field, one more than the fork cell's
		// value.
		assertEquals(game.cellData[46][1] + 1, game.cellData[70][1]);
	}

	@Test
	public void fieldMenuSearchBagAndStatus() {
		GameEngine game = newGame();
		// Places a treasure at the start cell, so the search finds item kind 4.
		game.treasures[0][0] = 0;
		game.treasures[0][1] = 4;
		press(RIGHT);
		press(FIRE);
		assertEquals("找到冬虫夏草", game.messageText);
		// The third bag slot now holds kind 4 with a count of 1.
		assertArrayEquals(new byte[] {4, 1}, game.healCollected[2]);
		press(FIRE);
		assertEquals(0, game.battleState);
		press(FIRE);
		assertEquals("an item is found once", "什么也没有", game.messageText);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		assertEquals(6, game.battleState);
		game.hp = 50;
		press(FIRE);
		assertTrue(game.confirmOpen);
		press(FIRE);
		// The hp goes from 50 to 70, and one of the slot's two items is spent.
		assertEquals("草药 heals 20", 70, game.hp);
		assertEquals(1, game.healCollected[0][1]);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		// Declining the confirmation leaves the count at 1.
		assertEquals("no uses nothing", 1, game.healCollected[0][1]);
		press(SOFT_RIGHT);
		assertEquals(0, game.battleState);
		press(RIGHT);
		press(FIRE);
		assertEquals(5, game.battleState);
		press(FIRE);
		assertEquals(0, game.battleState);
	}

	@Test
	public void eventCellAndShop() {
		GameEngine game = newGame();
		game.hp = 50;
		walk(0);
		assertEquals(7, game.battleState);
		assertEquals("在客栈歇息，生命增加20", game.dialogLines[0]);
		assertEquals(70, game.hp);
		press(FIRE);
		game.playerCell = 4;
		walk(0);
		assertEquals("a shop", 3, game.battleState);
		game.gold = 2000;
		// The price is read from the stats row of the first item on sale, so the check holds for
		// any stock.
		int price = game.itemStats[game.shopItems[0]][1];
		press(FIRE);
		press(FIRE);
		assertTrue(game.shopResult && game.goldIsEnough);
		assertEquals(2000 - price, game.gold);
		game.gold = 0;
		press(FIRE);
		press(FIRE);
		// With no gold, the purchase is refused and the gold stays at 0.
		assertTrue("资金不足", game.shopResult && !game.goldIsEnough);
		assertEquals(0, game.gold);
		press(RIGHT);
		press(FIRE);
		assertEquals(0, game.battleState);
	}

	/** Walks onto the plain cell 2, which starts a random fight, and opens its menu. */
	static GameEngine fight() {
		GameEngine game = newGame();
		game.playerCell = 1;
		walk(0);
		// Cell 2 switches the view to the fight view.
		assertEquals(1, game.viewMode);
		press(FIRE);
		assertEquals(1, game.battlePhase);
		return game;
	}

	@Test
	public void battleComboItemAndFlee() {
		GameEngine game = fight();
		game.enemyHpMax = 500;
		int defense = game.enemyDefense;
		press(FIRE);
		// Waits for the last frame of the second path segment, the moment the second press is
		// accepted.
		waitFor("the combo's window", () -> game.pathSegment == 1 && game.pathFrame == game.pathB.length - 1);
		press(FIRE);
		assertEquals("the combo chains", 1, game.turnCount);
		waitFor("the enemy's turn", () -> game.battlePhase == 4);
		// The expected damage is 16 + 1 + 5 less the enemy's defense, taken from the HP set to
		// 500.
		assertEquals(500 - (16 + 1 + 5 - defense), game.enemyHpMax);
		waitFor("the menu again", () -> game.battlePhase == 1);
		assertTrue("the enemy hit back", game.hp < 100);
		game.hp = 50;
		press(RIGHT);
		press(FIRE);
		assertEquals(2, game.battlePhase);
		press(FIRE);
		press(FIRE);
		assertEquals(70, game.hp);
		assertEquals("an item costs the turn", 4, game.battlePhase);
		waitFor("the menu again", () -> game.battlePhase == 1);
		// A single remaining chance makes the next flee attempt succeed.
		game.escapeChances = 1;
		press(RIGHT);
		press(FIRE);
		assertEquals("fled", 0, game.viewMode);
	}

	@Test
	public void battleWinGivesGoldExperienceAndALevel() {
		GameEngine game = fight();
		game.enemyHpMax = 1;
		game.exp = 199;
		int gold = game.gold + game.enemyGold;
		// Gold adds the enemy's gold. Experience goes from 199 plus the enemy's experience, less
		// the 200 spent on level 2, which raises atk to 19 and hpMax to 120.
		int exp = 199 + game.enemyExp - 200;
		press(FIRE);
		waitFor("the result", () -> game.battlePhase == 6);
		assertEquals(1, game.fightResult);
		press(FIRE);
		assertEquals(0, game.viewMode);
		assertEquals(gold, game.gold);
		assertEquals(exp, game.exp);
		assertEquals(2, game.level);
		assertEquals(19, game.atk);
		assertEquals(120, game.hpMax);
	}

	@Test
	public void battleLossEndsTheGame() {
		GameEngine game = fight();
		game.enemyHpMax = 500;
		// An enemy hit of 200 exceeds the hero's 100 hp, and the hp is expected to stop at 0.
		game.enemyDamage = 200;
		press(FIRE);
		waitFor("the result", () -> game.battlePhase == 6);
		assertEquals(-1, game.fightResult);
		assertEquals(0, game.hp);
		// Tapped, so that the game-over screen waits for a key of its own.
		tap(FIRE);
		waitFor("the game over", () -> game.currentScene == 52 && canvas.state == 5);
		press(FIRE);
		waitFor("the main menu", () -> canvas.state == 3 && game() == null);
	}

	/** Pages a dialog with confirm until the condition holds. */
	static void pageUntil(String what, Condition condition) {
		// At most twelve presses, then a timed wait, so that a stuck dialog fails the test.
		for (int i = 0; i < 12 && !condition.holds(); i++) {
			press(FIRE);
		}
		waitFor(what, condition);
	}

	@Test
	public void scriptDialogFightAndAfterFightDialog() {
		GameEngine game = newGame();
		game.playerCell = 42;
		walk(0);
		assertEquals(8, game.battleState);
		assertEquals(6, game.dialogIndex);
		pageUntil("the scripted fight", () -> game.viewMode == 1);
		assertEquals("钱三", game.enemyName);
		press(FIRE);
		// Two rights move to the flee item, which this scripted fight refuses.
		press(RIGHT, 2);
		press(FIRE);
		assertEquals("逃跑失败", game.messageText);
		press(FIRE);
		waitFor("the menu again", () -> game.battlePhase == 1);
		game.enemyHpMax = 1;
		// Two lefts return to the attack item, which ends the fight, since the enemy has 1 HP.
		press(LEFT, 2);
		press(FIRE);
		waitFor("the result", () -> game.battlePhase == 6);
		press(FIRE);
		waitFor("the after-fight dialog", () -> game.battleState == 8 && game.dialogIndex == 11);
		pageUntil("the dialog's end", () -> game.battleState == 0);
		assertTrue(!game.scriptActive);
	}

	@Test
	public void chapterTwoOffersTheSwordBox() {
		GameEngine game = loadAt(1, 41);
		game.gold = 801;
		walk(0);
		assertEquals(22, game.dialogIndex);
		pageUntil("the offer", () -> game.confirmOpen);
		press(FIRE);
		// With 801 gold the offer is accepted, leaving 400 gold and kind 18 in the last used bag
		// slot.
		assertTrue(game.hasRareItem);
		assertEquals(400, game.gold);
		assertEquals(18, game.healCollected[game.bagCount - 1][0]);
		assertEquals(0, game.battleState);
	}

	@Test
	public void chapterThreeSwordCheck() {
		GameEngine game = loadAt(2, 115);
		walk(0);
		// Without the box, cell 115 starts no dialog, the walk goes on to cell 117, and equipAtk
		// stays at 14.
		assertEquals("without the box the hero walks on", 0, game.battleState);
		assertEquals(117, game.playerCell);
		assertEquals(14, game.equipAtk);
		game.hasRareItem = true;
		game.playerCell = 115;
		walk(0);
		assertEquals(8, game.battleState);
		assertEquals(45, game.dialogIndex);
		assertEquals(17, game.equipAtk);
	}

	@Test
	public void inGameMenus() {
		GameEngine game = newGame();
		press(SOFT_LEFT);
		waitFor("the main menu over the game", () -> canvas.state == 3);
		assertTrue(GameCanvas.gameActive);
		// With a game in progress, the new-game and load items are hidden, and item 2 is shown.
		assertArrayEquals(new boolean[] {F, T, T, F, T, T, T}, GameCanvas.menus[0].shown);
		choose(2);
		waitFor("the game again", () -> canvas.state == 5 && !GameCanvas.gameActive);
		assertSame(game, game());
		press(SOFT_RIGHT);
		// The right soft key on the map sets the in-game menu as the next scene.
		assertEquals(59, game.nextScene);
		press(RIGHT);
		press(FIRE);
		waitFor("continue", () -> game.currentScene == 51);
		press(SOFT_RIGHT);
		waitFor("the in-game menu", () -> game.currentScene == 59);
		press(SOFT_RIGHT);
		waitFor("back", () -> game.currentScene == 51);
		// Drops the save first, so that the record checked below comes from this save.
		deleteSave();
		press(SOFT_RIGHT);
		waitFor("the in-game menu", () -> game.currentScene == 59);
		press(LEFT);
		press(FIRE);
		waitFor("saved and on the main menu", () -> canvas.state == 3 && game() == null);
		assertNotNull(GameCanvas.saveStore.readRecord(1));
	}

	static void deleteSave() {
		try {
			// Removes the whole store, and ignores the failure when no store exists.
			RecordStore.deleteRecordStore("TemplateRMS");
		} catch (RecordStoreException e) {
		}
	}

	@Test
	public void saveThenLoadBringsTheGameBack() {
		GameEngine game = newGame();
		press(SOFT_LEFT);
		choose(3);
		// Saving from the main menu returns to the map of the same game.
		waitFor("the map after saving", () -> game.currentScene == 51 && canvas.state == 5);
		game.playerCell = 5;
		game.level = 3;
		game.hp = 77;
		game.gold = 1234;
		game.equipAtk = 16;
		game.equipDef = 12;
		game.healCollected[2] = new byte[] {6, 3};
		// The bag full: the ten consumables and the sword case.
		byte[] kinds = {0, 1, 6, 2, 3, 4, 5, 7, 8, 9, 18};
		// Slots 3 to 10 take kinds 2 to 18, so with slot 2 all eleven slots are filled.
		for (int i = 3; i < kinds.length; i++) {
			game.healCollected[i] = new byte[] {kinds[i], 1};
		}
		game.bagCount = 11;
		game.bonusAtk = 2;
		game.hpMax = 300;
		press(SOFT_LEFT);
		choose(3);
		waitFor("the map after saving", () -> game.currentScene == 51 && canvas.state == 5);
		toMainMenu();
		choose(4);
		waitFor("the loaded game", () -> game() != null && game().currentScene == 51);
		GameEngine loaded = game();
		// The chapter is never changed in this test, so it is read back as 0.
		assertEquals(0, GameCanvas.chapter);
		assertEquals(5, loaded.playerCell);
		assertEquals(3, loaded.level);
		assertEquals(77, loaded.hp);
		assertEquals(1234, loaded.gold);
		assertEquals(16, loaded.equipAtk);
		assertEquals(12, loaded.equipDef);
		assertEquals(11, loaded.bagCount);
		assertArrayEquals(new byte[] {6, 3}, loaded.healCollected[2]);
		assertArrayEquals("the eleventh kind is kept", new byte[] {18, 1}, loaded.healCollected[10]);
		assertEquals(2, loaded.bonusAtk);
		assertEquals(300, loaded.hpMax);
	}

	@Test
	public void loadWithNoSaveStartsANewGame() {
		toMainMenu();
		deleteSave();
		choose(4);
		waitFor("a new game's title", () -> game() != null && game().currentScene == 50);
		assertEquals(0, GameCanvas.chapter);
	}

	@Test
	public void betweenChaptersLegendMarketStatusAdventure() {
		// Cell 69 ends chapter 0; the walk there opens the chapter menu, sets chapter 1 and
		// restores full hp.
		GameEngine game = loadAt(0, 69);
		game.hp = 10;
		walk(0);
		waitFor("the chapter menu", () -> game.currentScene == 55);
		assertEquals(1, GameCanvas.chapter);
		assertEquals(game.hpMax, game.hp);
		press(FIRE);
		assertEquals("the legend", 1, game.subScene);
		press(SOFT_RIGHT);
		press(DOWN);
		press(FIRE);
		assertEquals("the market", 2, game.subScene);
		press(RIGHT);
		press(FIRE);
		assertEquals(0, game.subScene);
		press(DOWN);
		press(FIRE);
		assertEquals("the status", 3, game.subScene);
		press(SOFT_RIGHT);
		press(DOWN);
		press(FIRE);
		waitFor("chapter 2's title", () -> game.currentScene == 50);
		assertEquals("第二章　剑匣之谜", game.storyText);
		press(FIRE);
		press(FIRE);
		waitFor("chapter 2's map", () -> game.currentScene == 51);
		assertEquals(14, game.mapHeight);
		// Chapter 2's map uses the same scripts object as chapter 1.
		assertSame(game.chapter1Scripts, game.scripts);
	}

	@Test
	public void chapterThreeEndLeadsToTheEnding() {
		GameEngine game = loadAt(2, 116);
		walk(0);
		waitFor("the ending", () -> game.currentScene == 53);
		assertTrue(game.introText.startsWith("穆人归伏诛"));
		waitFor("the ending to scroll", () -> game.textScroll > 5);
		press(FIRE);
		waitFor("the main menu", () -> canvas.state == 3 && game() == null);
	}

	@Test
	public void aSecondLoadingPassWorks() {
		toMainMenu();
		// Rewinds the table index and asks for the loading state again, so that resources are read
		// a second time.
		canvas.tableIndex = 0;
		canvas.nextState = 1;
		waitFor("the intro", () -> canvas.state == 2);
		assertNotNull(GameCanvas.images[4]);
		assertEquals("新游戏", GameCanvas.texts[0]);
		GameEngine game = newGame();
		assertEquals(20, game.mapWidth);
	}
}
