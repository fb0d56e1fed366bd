#!/bin/sh
# Unpacks the Android libraries (AAR/apklib) that Maven copied to <build dir>/aar and runs aapt over the app's
# and the libraries' resources: R goes to <build dir>/generated-sources/r, the resource table to <build dir>/resources.ap_.
set -e
cd "$(dirname "$0")"
T=${1:-target}
A=$T/aar
mkdir -p $T/classes $T/generated-sources/r $T/generated-sources/apklib
for lib in pagerslidingtabstrip facebook-android-sdk play-services-basement play-services-base; do
  rm -rf $A/$lib && mkdir -p $A/$lib && unzip -qo $A/$lib.aar -d $A/$lib
  unzip -qo $A/$lib/classes.jar -d $T/classes -x 'META-INF/*'
done
rm -rf $A/monitor && mkdir -p $A/monitor && unzip -qo $A/monitor.aar -d $A/monitor && cp $A/monitor/classes.jar $A/classes.jar
rm -rf $A/vpi && mkdir -p $A/vpi && unzip -qo $A/library.apklib -d $A/vpi
mkdir -p $T/generated-sources/apklib/com/viewpagerindicator
cp $A/vpi/src/com/viewpagerindicator/CirclePageIndicator.java $A/vpi/src/com/viewpagerindicator/PageIndicator.java \
  $T/generated-sources/apklib/com/viewpagerindicator/
aapt package -f -m --auto-add-overlay \
  --extra-packages com.viewpagerindicator:com.astuetz.pagerslidingtabstrip:com.facebook.android:com.google.android.gms \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -S $A/vpi/res -S $A/pagerslidingtabstrip/res -S $A/facebook-android-sdk/res -S $A/play-services-basement/res -S $A/play-services-base/res \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
