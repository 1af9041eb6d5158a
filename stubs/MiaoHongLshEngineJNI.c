/*
 * Stand-in for the native library MiaoHongLshEngineJNI, which cannot be had here. It implements the
 * natives that com.welsara.engine.jhtmiaohonglsh.MiaoHongLshEngine declares, on a stroke format of
 * its own (the trace files res/raw/mh_*.lsh are written in it):
 *
 *   one byte: the stroke count (at least 1)
 *   for each stroke: one byte, its point count, then that many x,y byte pairs
 *
 * Nothing may follow the last stroke. A handle is a pointer to the parsed letter; 0 stands for
 * empty or malformed input, and every call on handle 0 answers 0 or null.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    int count;
    const unsigned char **points; /* per stroke: the x,y pairs */
    int *lengths;                 /* per stroke: its point count */
    unsigned char *data;
} Letter;

static void freeLetter(Letter *letter) {
    if (letter) {
        free(letter->points);
        free(letter->lengths);
        free(letter->data);
        free(letter);
    }
}

/* Takes ownership of data; answers NULL when it does not hold a whole letter. */
static Letter *parseLetter(unsigned char *data, long size) {
    Letter *letter = calloc(1, sizeof(Letter));
    long pos = 1;
    int i;
    if (!letter || size < 1 || data[0] == 0) {
        free(data);
        free(letter);
        return NULL;
    }
    letter->data = data;
    letter->count = data[0];
    letter->points = calloc(letter->count, sizeof(*letter->points));
    letter->lengths = calloc(letter->count, sizeof(*letter->lengths));
    if (!letter->points || !letter->lengths) {
        freeLetter(letter);
        return NULL;
    }
    for (i = 0; i < letter->count; i++) {
        if (pos >= size || pos + 1 + 2L * data[pos] > size) {
            freeLetter(letter);
            return NULL;
        }
        letter->lengths[i] = data[pos];
        letter->points[i] = data + pos + 1;
        pos += 1 + 2L * data[pos];
    }
    if (pos != size) {
        freeLetter(letter);
        return NULL;
    }
    return letter;
}

static jbyteArray toByteArray(JNIEnv *env, const unsigned char *bytes, int length) {
    jbyteArray array = (*env)->NewByteArray(env, length);
    if (array && length > 0) {
        (*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) bytes);
    }
    return array;
}

/* The x of every point: greatest when wantMax, least otherwise; 0 for no points. */
static jint extremeX(Letter *letter, int wantMax) {
    int found = 0, best = 0, i, j;
    if (!letter) {
        return 0;
    }
    for (i = 0; i < letter->count; i++) {
        for (j = 0; j < letter->lengths[i]; j++) {
            int x = letter->points[i][2 * j];
            if (!found || (wantMax ? x > best : x < best)) {
                best = x;
                found = 1;
            }
        }
    }
    return best;
}

JNIEXPORT jlong JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeOpen(
        JNIEnv *env, jobject self, jstring name) {
    const char *path;
    FILE *file;
    unsigned char *data = NULL;
    long size = 0;
    if (!name) {
        return 0;
    }
    path = (*env)->GetStringUTFChars(env, name, NULL);
    file = path ? fopen(path, "rb") : NULL;
    if (path) {
        (*env)->ReleaseStringUTFChars(env, name, path);
    }
    if (!file) {
        return 0;
    }
    if (fseek(file, 0, SEEK_END) == 0 && (size = ftell(file)) > 0 && fseek(file, 0, SEEK_SET) == 0) {
        data = malloc(size);
        if (data && fread(data, 1, size, file) != (size_t) size) {
            free(data);
            data = NULL;
        }
    }
    fclose(file);
    return data ? (jlong) (intptr_t) parseLetter(data, size) : 0;
}

JNIEXPORT jlong JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeOpenByBuf(
        JNIEnv *env, jobject self, jbyteArray buf) {
    jsize size = buf ? (*env)->GetArrayLength(env, buf) : 0;
    unsigned char *data;
    if (size <= 0 || !(data = malloc(size))) {
        return 0;
    }
    (*env)->GetByteArrayRegion(env, buf, 0, size, (jbyte *) data);
    return (jlong) (intptr_t) parseLetter(data, size);
}

JNIEXPORT void JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeClose(
        JNIEnv *env, jobject self, jlong handle) {
    freeLetter((Letter *) (intptr_t) handle);
}

JNIEXPORT jint JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeGetDispLeft(
        JNIEnv *env, jobject self, jlong handle) {
    return extremeX((Letter *) (intptr_t) handle, 0);
}

JNIEXPORT jint JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeGetDispRight(
        JNIEnv *env, jobject self, jlong handle) {
    return extremeX((Letter *) (intptr_t) handle, 1);
}

JNIEXPORT jint JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeGetDispNumber(
        JNIEnv *env, jobject self, jlong handle) {
    Letter *letter = (Letter *) (intptr_t) handle;
    return letter ? letter->count : 0;
}

/* Stroke nIndex's points as x,y pairs. */
JNIEXPORT jbyteArray JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeGetSparkData(
        JNIEnv *env, jobject self, jlong handle, jint nIndex) {
    Letter *letter = (Letter *) (intptr_t) handle;
    if (!letter || nIndex < 0 || nIndex >= letter->count) {
        return NULL;
    }
    return toByteArray(env, letter->points[nIndex], 2 * letter->lengths[nIndex]);
}

/* Stroke nIndex as line segments x1,y1,x2,y2 between its consecutive points. */
JNIEXPORT jbyteArray JNICALL Java_com_welsara_engine_jhtmiaohonglsh_MiaoHongLshEngine_nativeGetPaintData(
        JNIEnv *env, jobject self, jlong handle, jint nIndex) {
    Letter *letter = (Letter *) (intptr_t) handle;
    jbyteArray array;
    int n, i;
    if (!letter || nIndex < 0 || nIndex >= letter->count) {
        return NULL;
    }
    n = letter->lengths[nIndex] > 1 ? letter->lengths[nIndex] - 1 : 0;
    array = (*env)->NewByteArray(env, 4 * n);
    /* segment i is points i and i + 1, which stand side by side */
    for (i = 0; array && i < n; i++) {
        (*env)->SetByteArrayRegion(env, array, 4 * i, 4, (const jbyte *) letter->points[nIndex] + 2 * i);
    }
    return array;
}
