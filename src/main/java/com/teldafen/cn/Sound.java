/*
 * Plays one looping MIDI track at a time, chosen by sound index, at a volume taken from
 * soundLevel. setSound records the index, then releases the shared player when soundLevel is zero,
 * creates and starts it when absent, or only re-applies the volume when it already exists;
 * hideSoundNotify releases it too.
 */
package com.teldafen.cn;

import java.io.InputStream;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Sound 
{
    public static final byte SOUND_OFF   		= 0;    	// 静音
	public static final byte SOUND_MENU  		= 1;
	public static final byte SOUND_MAX 			= 8;  
    
    public static byte nCurrentSoundIndex 	= SOUND_MENU;    
    /**
     * Volume step; the music stream gets twice this value, so 3 gives 6, and 0 keeps no player.
     */
    public static  byte soundLevel			= 0;              // 音乐音量(0 为静音)
    private static Player 	s_currentSound    = null; //处理游戏音效
   
    
    public static void setSound(byte soundID)
    {
    	playSound(soundID);
    }
    
    public static void hideSoundNotify()
    {
    	if (soundLevel != SOUND_OFF)
    	{
    		stopSound();
    	}
    }

    private static void playSound(byte soundID)
    {
    	nCurrentSoundIndex = soundID;
    	GameMain.isPlaySound = soundLevel != SOUND_OFF;

    	if (soundLevel == SOUND_OFF)
    	{
    		stopSound();
    	}
    	else
    	{
        	// An existing player is kept, so a different soundID changes only the volume, not the
        	// track.
        	if (s_currentSound == null)
        	{
        		try 
        		{
        			// Index 1 gives u/1m.mid.
        			String path = "u/" + nCurrentSoundIndex + "m.mid";
        			// A missing asset yields null here, so close throws and the outer catch leaves
        			// no player.
        			InputStream is = javax.microedition.lcdui.Util.getInputStream(path);
        			try
        			{
						s_currentSound = javax.microedition.media.Manager.createPlayer(path, "audio/midi");
						SetMusicVolume(soundLevel*2);
						// -1 loops the track forever; a player takes it before it starts.
						s_currentSound.setLoopCount(-1);
						s_currentSound.start();
        			}
        			finally
        			{
						is.close();
        			}
				} 
        		catch(Exception e){} 
			}    		
    		else 
    		{
    			SetMusicVolume(soundLevel * 2);
    		}
    	}
    }
    
    private static void SetMusicVolume(int level) 
    {
		try 
		{
			if (s_currentSound != null) 
			{
				VolumeControl vc = (VolumeControl) s_currentSound.getControl("VolumeControl");
				if (vc != null) 
				{
					vc.setLevel(level);
					vc.setMute(false);
				}
			}
		} catch (Exception e) {
		}
	}

    private static void stopSound()
    {
    	if(s_currentSound!=null)
    	{
       		try 
       		{
           		if (s_currentSound.getState() == Player.STARTED) 
           		{
           			// Level 0 mutes the music stream through VolumeControl before stopping.
           			SetMusicVolume(0);
           		}
           		s_currentSound.stop();
				s_currentSound.close();
             	// Cleared so the next playSound builds a fresh player.
             	s_currentSound=null;
			} 
       		catch (Exception e) 
			{
			} 
		}            	

    }
}
