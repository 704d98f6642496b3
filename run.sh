#!/bin/sh
# Builds the robot's jar into target/robots beside the sample robots, then runs battles/KarenCain.battle
# in Robocode (from Maven Central). Extra arguments go to Robocode, e.g. -nodisplay -nosound -results FILE.
set -e
cd "$(dirname "$0")"
mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/cp
exec java --add-opens=java.base/sun.net.www.protocol.jar=ALL-UNNAMED --add-exports=java.desktop/sun.awt=ALL-UNNAMED \
  -DWORKINGDIRECTORY=target -DROBOTPATH=target/robots -cp "$(cat target/cp)" robocode.Robocode -battle battles/KarenCain.battle "$@"
