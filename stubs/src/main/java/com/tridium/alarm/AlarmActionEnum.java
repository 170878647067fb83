// Stand-in for the framework type com.tridium.alarm.AlarmActionEnum: what a console asks the alarm service to do
// with a record it sends back.
package com.tridium.alarm;

public enum AlarmActionEnum { ACKNOWLEDGED, FORCE_CLEARED }
