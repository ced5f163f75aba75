// Stand-in for the Unity engine's native activity, which can't be had here:
// the plug-in only uses its class name (for a preferences file).
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
