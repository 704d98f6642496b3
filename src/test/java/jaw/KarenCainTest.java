/*
 * Runs real Robocode battles of jaw.KarenCain against sample robots and checks its conduct from
 * per-turn snapshots, and unit-tests its geometry helpers directly. Each test builds a new Battle,
 * which registers itself on the shared engine, runs three rounds to completion and unregisters.
 * While the battle runs, onTurnEnded adds to counters that the test then compares with thresholds.
 */
package jaw;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import robocode.BattleResults;
import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;

public class KarenCainTest {
	/**
	 * One engine, rooted at the target directory, serves every test, so each Battle must remove
	 * its listener or later battles would feed old counters.
	 */
	static RobocodeEngine engine = new RobocodeEngine(new File("target"));

	/** Three rounds of jaw.KarenCain (robot 0), loaded from target/robots, against a sample robot. */
	static class Battle extends BattleAdaptor {
		BattleResults us;
		Set<Integer> bullets = new HashSet<>();
		/**
		 * Counters are doubles so the tests can compare them against fractions such as 0.8 of the
		 * turn count.
		 */
		double weak, crossing, leading, turns, radarOnTarget, perpendicular, travelled;

		Battle(String enemy) {
			engine.addBattleListener(this);
			// Passing true makes runBattle block until the battle ends, so the counters are final
			// when the constructor returns.
			engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600),
					engine.getLocalRepository("jaw.KarenCain," + enemy)), true);
			engine.removeBattleListener(this);
		}

		public void onTurnEnded(TurnEndedEvent e) {
			IRobotSnapshot me = e.getTurnSnapshot().getRobots()[0], it = e.getTurnSnapshot().getRobots()[1];
			// atan2(dx, dy) measures clockwise from north, like Robocode headings; a target due
			// east gives π/2.
			double bearing = Math.atan2(it.getX() - me.getX(), it.getY() - me.getY());
			// The share of enemy speed across the line of sight: 8 moving straight across gives
			// ±8, and head-on gives 0.
			double lateral = it.getVelocity() * Math.sin(it.getBodyHeading() - bearing);
			travelled += Math.abs(me.getVelocity());
			for (IBulletSnapshot b : e.getTurnSnapshot().getBullets()) {
				// A bullet appears in every snapshot while in flight, so the set makes each of our
				// own bullets count once.
				if (b.getOwnerIndex() != 0 || !bullets.add(b.getBulletId())) continue;
				if (b.getPower() != 3 && me.getEnergy() >= 3) weak++;
				if (Math.abs(lateral) > 4) {
					crossing++;
					// The bullet counts as leading if it is aimed more than about 5.7° (sin 0.1)
					// toward the side the target is moving.
					if (Math.sin(b.getHeading() - bearing) * Math.signum(lateral) > 0.1) leading++;
				}
			}
			// Bullets are still counted on a death turn, but aim and movement ratios only cover
			// turns where both robots are alive.
			if (it.getState() == RobotState.DEAD || me.getState() == RobotState.DEAD) return;
			turns++;
			if (Math.cos(me.getRadarHeading() - bearing) > Math.cos(Math.PI / 4)) radarOnTarget++;
			// Counts the turn when the body is between about 41° and 139° off the bearing, on
			// either side.
			if (Math.abs(Math.cos(me.getBodyHeading() - bearing)) < 0.75) perpendicular++;
		}

		public void onBattleCompleted(BattleCompletedEvent e) {
			// Index 0 is KarenCain because it is listed first in the repository string.
			us = e.getIndexedResults()[0];
		}
	}

	@Test
	public void fightsFromTheJarAndWins() {
		BattleResults us = new Battle("sample.SittingDuck").us;
		assertEquals("jaw.KarenCain", us.getTeamLeaderName());
		assertEquals(3, us.getFirsts());
	}

	@Test
	public void radarLocksOnTheTarget() {
		Battle battle = new Battle("sample.Walls");
		assertTrue(battle.radarOnTarget + " of " + battle.turns, battle.radarOnTarget > 0.8 * battle.turns);
	}

	@Test
	public void gunLeadsAMovingTargetWithPower3() {
		Battle battle = new Battle("sample.Walls");
		assertEquals(0, battle.weak, 0);
		assertTrue(battle.leading + " of " + battle.crossing, battle.crossing > 10 && battle.leading > 0.8 * battle.crossing);
	}

	@Test
	public void movesPerpendicularAndDodgesFire() {
		Battle battle = new Battle("sample.Fire");
		assertTrue("travelled " + battle.travelled, battle.travelled > 300);
		assertTrue(battle.perpendicular + " of " + battle.turns, battle.perpendicular > 0.8 * battle.turns);
	}

	@Test
	public void ownHitsAreNotTakenForEnemyFire() {
		// It moves once a round, at its first scan, by 90/cos(offset) ≤ 128 units.
		assertTrue(new Battle("sample.SittingDuck").travelled < 400);
	}

	@Test
	public void absbearingIsClockwiseFromNorthInEachQuadrant() {
		KarenCain robot = new KarenCain();
		// Results fall in [0, 2π): the south-west target gives 5π/4, not -3π/4.
		assertEquals(Math.PI / 4, robot.absbearing(10, 10, 20, 20), 1e-9);
		assertEquals(3 * Math.PI / 4, robot.absbearing(10, 10, 20, 0), 1e-9);
		assertEquals(5 * Math.PI / 4, robot.absbearing(10, 10, 0, 0), 1e-9);
		assertEquals(7 * Math.PI / 4, robot.absbearing(10, 10, 0, 20), 1e-9);
		assertEquals(Math.PI, robot.absbearing(10, 10, 10, 0), 1e-9);
	}

	@Test
	public void guessesTheTargetAlongItsHeading() {
		KarenCain robot = new KarenCain();
		robot.targetX = 100;
		robot.targetY = 200;
		robot.targetHeadingRadians = Math.PI / 6;
		robot.targetVelocity = 8;
		// Ten turns at 8 is 80 units along π/6: x = 100 + 80·sin(π/6) = 140, y = 200 +
		// 80·cos(π/6).
		assertEquals(140, robot.guessTargetX(10), 1e-9);
		assertEquals(200 + 40 * Math.sqrt(3), robot.guessTargetY(10), 1e-9);
	}
}
