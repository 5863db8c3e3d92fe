/*
 * An empty marker type; PostCallback takes it as an unread constructor argument.
 */
package com.bravirel.jbuddy.sametime;

class EmptyGroupHolder {

};
