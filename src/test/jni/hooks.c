/* Test build of the engine with a hook to arrange the wall. */
#include "../../main/jni/majiang.c"

/* After Start and SetSezi: the wall holds tiles t in draw order (the deal first); slots past them
   are empty, so the last one is the first 杠 replacement and the wall runs out after it. */
JNIEXPORT void JNICALL Java_com_lemon_play_majiang_EngineHooks_setWall(JNIEnv *e, jclass c, jintArray t)
{
	int n = (*e)->GetArrayLength(e, t), k;
	jint v[136];
	(*e)->GetIntArrayRegion(e, t, 0, n, v);
	for (k = 0; k < 136; k++)
		wall[slot(k)] = k < n ? v[k] : -1;
	nb = 136 - n;
}
