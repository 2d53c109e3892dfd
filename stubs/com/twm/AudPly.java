// Stand-in for the audio library's AudPly, which no package registry serves.
// QY only declares a field of this type, so it has no members.
package com.twm;

public class AudPly {
}
