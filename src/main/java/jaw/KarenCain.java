package jaw;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.ScannedRobotEvent;

public class KarenCain extends AdvancedRobot {

private static final int[] dodgePattern = {-1,-1,0,1,1,0};
private static final double R90 = Math.PI/2;
private static final double R45 = Math.PI/4;
private static int dodgePosition = 0;

public double targetAbsoluteBearing;
public double targetHeadingRadians;
public double targetVelocity;
public double targetDistance;
public double targetEnergy;
public double targetX;
public double targetY;
public long targetStartTime;

/**
 * Predicts the target's x coordinate after t ticks, assuming it keeps
 * its last seen heading and velocity.
 */
public double guessTargetX(long t) {
	return targetX+Math.sin(targetHeadingRadians)*targetVelocity*t;
}

public double guessTargetY(long t) {
	return targetY+Math.cos(targetHeadingRadians)*targetVelocity*t;
}

public void run() {
	setAdjustGunForRobotTurn(true);
	setAdjustRadarForGunTurn(true);

	while (true) {
		//spin the radar continuously until a target is scanned
		turnRadarLeftRadians(Double.NEGATIVE_INFINITY);
	}
}

/**
 * Fires when the gun is aimed at the predicted target position, otherwise
 * turns the gun toward where the target will be.
 */
void gun() {
	long timeago=getTime()-targetStartTime;
	// Power-3 bullets travel 11 units per tick, so flight time is distance/11, e.g. 440 units
	// gives 40 ticks, plus the ticks since the last scan.
	long timeToTarget = timeago+(long)targetDistance/11;
	// Aim tolerance narrows with distance, e.g. 0.1 rad at 100 units, and never drops below 0.01
	// rad. asin(sin()) maps the gun error into [-π/2, π/2].
	if (getGunHeat()==0 && timeago<10 && (Math.max(0.01,(200-targetDistance)/1000) > Math.abs(Math.asin(Math.sin(getGunHeadingRadians() - absbearing(getX(),getY(),guessTargetX(timeToTarget), guessTargetY(timeToTarget))))))) {
		setFire(3); //fire at full power
	} else {
		timeToTarget++; //predicts the target x and target y forward 1 turn
		// Our own position is also projected one tick ahead, since the gun turn only takes effect
		// next tick.
		setTurnGunLeftRadians(Math.asin(Math.sin(getGunHeadingRadians() - absbearing(getX()+Math.sin(getHeadingRadians())*getVelocity(),getY()+Math.cos(getHeadingRadians())*getVelocity(), guessTargetX(timeToTarget),guessTargetY(timeToTarget)))));
	}
}

public void onScannedRobot(ScannedRobotEvent e) {
	//radarLock
	setTurnRadarRightRadians(Math.tan(e.getBearingRadians()+getHeadingRadians()-getRadarHeadingRadians())*3);

	//set information on bot
	targetStartTime = getTime();
	targetAbsoluteBearing = getHeadingRadians()+e.getBearingRadians();
	targetHeadingRadians = e.getHeadingRadians();
	targetDistance = e.getDistance();
	targetVelocity = e.getVelocity();
	targetX = getX()+Math.sin(targetAbsoluteBearing)*(targetDistance); //x coordinate of target
	targetY = getY()+Math.cos(targetAbsoluteBearing)*(targetDistance); //y coordinate of target
	// The offset is clamped to ±π/4, e.g. π/8 at 50 units and -π/4 at 200 or more. The index
	// advances before use, so the first scan reads entry 1.
	final double offset = (dodgePattern[++dodgePosition%dodgePattern.length])*Math.max(Math.min((R45*(100-targetDistance)/100),R45),-R45);
	setTurnRightRadians(targetAbsoluteBearing-getHeadingRadians() +  R90 + offset); //keep the robot perpendicular to the enemy, changing angle of attack every turn

	if((getTime()-targetStartTime)<3 && targetEnergy!=e.getEnergy()) { //target's energy changed, so it may have fired
		// Since |offset| ≤ π/4, the move never exceeds about 127 units. Zero entries in the
		// pattern keep the robot still.
		setAhead(dodgePattern[dodgePosition%dodgePattern.length]*(90/Math.cos(offset)));
	}
	targetEnergy=e.getEnergy();
	gun();
}

/**
 * Bearing is measured clockwise from north (+y), in radians.
 */
public double absbearing(double x1,double y1, double x2,double y2) {
	double xo = x2-x1; //x orientation, positive x to the right
	double yo = y2-y1; //y orientation
	double h = Math.sqrt(xo*xo + yo*yo); //the distance from origin to target
	if (xo > 0){
		if(yo > 0) { //pointing to Quadrent 1
			return Math.asin(xo/h);
		} else if (yo < 0) {
			return Math.PI - Math.asin(xo/h);
		}
	}
	if(xo <= 0 && yo < 0) { //pointing to Quadrent 3
		return Math.PI + Math.asin(-xo/h);
	} else { //pointing to Quadrent 4
		return 2*Math.PI - Math.asin(-xo/h);
	}
}

public void onBulletHit(BulletHitEvent e) {
	//update energy
	targetEnergy=e.getEnergy();
}

}
