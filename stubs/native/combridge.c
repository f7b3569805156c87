/*
 * Stand-in for the Microsoft VM's COM bridge: binds the natives of the COM wrappers that the project calls
 * to the Java stand-ins of the COM servers, comserver.ComServers. Each function only forwards to the
 * static method of the same name, the wrapper object first. A native not bound here fails as it would on
 * a machine without the COM server.
 */
#include <jni.h>
#include <stdarg.h>

static jobject forward(JNIEnv *env, const char *name, const char *signature, ...)
{
    jclass servers = (*env)->FindClass(env, "comserver/ComServers");
    jmethodID method;
    jobject result;
    va_list args;

    if (servers == NULL)
        return NULL;
    method = (*env)->GetStaticMethodID(env, servers, name, signature);
    if (method == NULL)
        return NULL;
    va_start(args, signature);
    result = (*env)->CallStaticObjectMethodV(env, servers, method, args);
    va_end(args);
    return result;
}

#define RETURNS ")Ljava/lang/Object;"
#define VARIANT "Lcom/ms/com/Variant;"
#define SAFEARRAY "Lcom/ms/com/SafeArray;"

JNIEXPORT void JNICALL Java_sytalix_OPCServer_Connect(JNIEnv *env, jobject self, jstring progID, jobject node)
{
    forward(env, "Connect", "(Lsytalix/OPCServer;Ljava/lang/String;" VARIANT RETURNS, self, progID, node);
}

JNIEXPORT jobject JNICALL Java_sytalix_OPCServer_getOPCGroups(JNIEnv *env, jobject self)
{
    return forward(env, "getOPCGroups", "(Lsytalix/OPCServer;" RETURNS, self);
}

JNIEXPORT void JNICALL Java_sytalix_OPCServer_Disconnect(JNIEnv *env, jobject self)
{
    forward(env, "Disconnect", "(Lsytalix/OPCServer;" RETURNS, self);
}

JNIEXPORT jobject JNICALL Java_sytalix_OPCGroups_Add(JNIEnv *env, jobject self, jobject name)
{
    return forward(env, "Add", "(Lsytalix/OPCGroups;" VARIANT RETURNS, self, name);
}

JNIEXPORT void JNICALL Java_sytalix_OPCGroups_Remove(JNIEnv *env, jobject self, jobject item)
{
    forward(env, "Remove", "(Lsytalix/OPCGroups;" VARIANT RETURNS, self, item);
}

JNIEXPORT jobject JNICALL Java_sytalix_OPCGroup_getOPCItems(JNIEnv *env, jobject self)
{
    return forward(env, "getOPCItems", "(Lsytalix/OPCGroup;" RETURNS, self);
}

JNIEXPORT void JNICALL Java_sytalix_OPCGroup_SyncRead(JNIEnv *env, jobject self, jshort dataSource, jint count,
    jobject serverHandles, jobject values, jobject errors, jobject qualities, jobject timeStamps)
{
    forward(env, "SyncRead", "(Lsytalix/OPCGroup;SI" SAFEARRAY SAFEARRAY SAFEARRAY VARIANT VARIANT RETURNS,
            self, dataSource, count, serverHandles, values, errors, qualities, timeStamps);
}

JNIEXPORT void JNICALL Java_norderex_OPCServer_GroupReadDevice(JNIEnv *env, jobject self, jobjectArray groups)
{
    forward(env, "GroupReadDevice", "(Lnorderex/OPCServer;[Lsytalix/IOPCGroup;" RETURNS, self, groups);
}

JNIEXPORT jstring JNICALL Java_telnelio_OPCTagFileUtils_CheckTagFileID(JNIEnv *env, jobject self, jstring tagFileId)
{
    return (jstring) forward(env, "CheckTagFileID", "(Ltelnelio/OPCTagFileUtils;Ljava/lang/String;" RETURNS,
                             self, tagFileId);
}
