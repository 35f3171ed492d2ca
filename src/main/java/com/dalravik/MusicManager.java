/*
 * A BaseAudioManager specialized to Music, adding no members.
 */
package com.dalravik;

public class MusicManager extends BaseAudioManager<Music> {

}
