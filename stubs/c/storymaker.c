/* Stand-in for the native library storymaker (the app's built-in video encoder, not served):
 * VideostoryMakerActivity.createstory(String...) gets an ffmpeg command line whose first word is
 * a program name ("ve"); this runs the host's ffmpeg (found on PATH) with the remaining words,
 * its input from /dev/null and its output thrown away (the JVM's stdout must stay clean), waits
 * for it and returns its exit status, or -1 when it could not run. */
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdlib.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <errno.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_rah_video_story_VideostoryMakerActivity_createstory(
		JNIEnv *env, jclass cls, jobjectArray commands)
{
	jsize n = (*env)->GetArrayLength(env, commands);
	jsize argc = n > 0 ? n : 1;
	jstring *strs = calloc(argc, sizeof(jstring));
	char **argv = calloc(argc + 1, sizeof(char *));
	posix_spawn_file_actions_t actions;
	pid_t pid;
	int status, rc = -1;
	jsize i;

	argv[0] = "ffmpeg";
	for (i = 1; i < n; i++) {
		strs[i] = (jstring) (*env)->GetObjectArrayElement(env, commands, i);
		argv[i] = (char *) (*env)->GetStringUTFChars(env, strs[i], NULL);
	}

	posix_spawn_file_actions_init(&actions);
	posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
	posix_spawn_file_actions_addopen(&actions, 1, "/dev/null", O_WRONLY, 0);
	posix_spawn_file_actions_adddup2(&actions, 1, 2);
	if (posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ) == 0) {
		while (waitpid(pid, &status, 0) == -1 && errno == EINTR)
			;
		if (WIFEXITED(status))
			rc = WEXITSTATUS(status);
	}
	posix_spawn_file_actions_destroy(&actions);

	for (i = 1; i < n; i++) {
		(*env)->ReleaseStringUTFChars(env, strs[i], argv[i]);
		(*env)->DeleteLocalRef(env, strs[i]);
	}
	free(argv);
	free(strs);
	return rc;
}
