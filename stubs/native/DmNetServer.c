/*
 * Stand-in for the maker's native network library DmNetServer, loaded through JNA by
 * com.d2.serv.interior.server.JavaDmServer (interface "test").
 * A TCP server on the given port; each message on the wire is int32 little-endian length + body.
 * Callbacks come from one I/O thread: type 1 connect, 0 message (the body), 2 disconnect;
 * the data pointer is never NULL. Send may be called from inside the callback.
 * Build: gcc -shared -fPIC -pthread -O2 -o libDmNetServer.so DmNetServer.c
 */
#include <errno.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_SLOTS 256
#define MAX_FRAME (16 * 1024 * 1024)

typedef void (*callback_t)(int type, int index, int serial, int size, const void *data);

typedef struct {
	int fd;                 /* -1 when free */
	int serial;
	unsigned char *buf;
	int len, cap;
	pthread_mutex_t wlock;
} slot_t;

static slot_t g_slots[MAX_SLOTS];
static int g_port;
static int g_listen = -1;
static int g_serial = 1;
static volatile int g_running;
static callback_t g_cb;
static pthread_t g_thread;
static unsigned char g_dummy;

int Init(int port, int server_count)
{
	(void)server_count;
	g_port = port;
	for (int i = 0; i < MAX_SLOTS; i++) {
		g_slots[i].fd = -1;
		g_slots[i].buf = NULL;
		pthread_mutex_init(&g_slots[i].wlock, NULL);
	}
	return 1;
}

void SetConfig(int BuffSize, int UnOnceBuffSize, int SendMaxSize, int RecvMaxSize,
               int Acceptthreads, int runthreads, int sendsize, int recvsize)
{
	(void)BuffSize; (void)UnOnceBuffSize; (void)SendMaxSize; (void)RecvMaxSize;
	(void)Acceptthreads; (void)runthreads; (void)sendsize; (void)recvsize;
}

void SetFunc(callback_t cb) { g_cb = cb; }

void LogicThread(int *ids, unsigned char *buf) { (void)ids; (void)buf; }

static void notify(int type, int index, int serial, int size, const void *data)
{
	if (g_cb)
		g_cb(type, index, serial, size, data ? data : &g_dummy);
}

static void drop(int i)
{
	slot_t *s = &g_slots[i];
	int serial = s->serial;
	pthread_mutex_lock(&s->wlock);
	close(s->fd);
	s->fd = -1;
	pthread_mutex_unlock(&s->wlock);
	free(s->buf);
	s->buf = NULL;
	s->len = s->cap = 0;
	notify(2, i, serial, 0, NULL);
}

static void accept_one(void)
{
	int fd = accept(g_listen, NULL, NULL);
	if (fd < 0)
		return;
	int i;
	for (i = 0; i < MAX_SLOTS && g_slots[i].fd >= 0; i++)
		;
	if (i == MAX_SLOTS) {
		close(fd);
		return;
	}
	int one = 1;
	setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
	slot_t *s = &g_slots[i];
	s->cap = 128 * 1024;
	s->buf = malloc(s->cap);
	s->len = 0;
	s->serial = g_serial++;
	s->fd = fd;
	notify(1, i, s->serial, 0, NULL);
}

/* returns 0 if the slot was dropped */
static int read_slot(int i)
{
	slot_t *s = &g_slots[i];
	if (s->cap - s->len < 64 * 1024) {
		s->cap *= 2;
		s->buf = realloc(s->buf, s->cap);
	}
	ssize_t n = recv(s->fd, s->buf + s->len, s->cap - s->len, 0);
	if (n < 0 && (errno == EINTR || errno == EAGAIN))
		return 1;
	if (n <= 0) {
		drop(i);
		return 0;
	}
	s->len += (int)n;
	int off = 0;
	int serial = s->serial;
	while (s->len - off >= 4) {
		unsigned char *p = s->buf + off;
		int32_t size = (int32_t)(p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24);
		if (size < 0 || size > MAX_FRAME) {
			drop(i);
			return 0;
		}
		if (s->len - off - 4 < size)
			break;
		notify(0, i, serial, size, size ? p + 4 : NULL);
		if (s->fd < 0 || s->serial != serial)   /* closed meanwhile */
			return 0;
		off += 4 + size;
	}
	memmove(s->buf, s->buf + off, s->len - off);
	s->len -= off;
	return 1;
}

static void *io_thread(void *arg)
{
	(void)arg;
	struct pollfd pfd[MAX_SLOTS + 1];
	int idx[MAX_SLOTS + 1];
	while (g_running) {
		int n = 0;
		pfd[n].fd = g_listen;
		pfd[n].events = POLLIN;
		idx[n++] = -1;
		for (int i = 0; i < MAX_SLOTS; i++)
			if (g_slots[i].fd >= 0) {
				pfd[n].fd = g_slots[i].fd;
				pfd[n].events = POLLIN;
				idx[n++] = i;
			}
		int r = poll(pfd, n, 200);
		if (r <= 0)
			continue;
		for (int k = 1; k < n; k++)
			if (pfd[k].revents && g_slots[idx[k]].fd == pfd[k].fd)
				read_slot(idx[k]);
		if (pfd[0].revents & POLLIN)
			accept_one();
	}
	return NULL;
}

int ServerStart(void)
{
	int fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0)
		return 0;
	int one = 1;
	setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
	struct sockaddr_in a;
	memset(&a, 0, sizeof a);
	a.sin_family = AF_INET;
	a.sin_addr.s_addr = htonl(INADDR_ANY);
	a.sin_port = htons((uint16_t)g_port);
	if (bind(fd, (struct sockaddr *)&a, sizeof a) < 0 || listen(fd, 16) < 0) {
		close(fd);
		return 0;
	}
	g_listen = fd;
	g_running = 1;
	if (pthread_create(&g_thread, NULL, io_thread, NULL) != 0) {
		g_running = 0;
		close(fd);
		g_listen = -1;
		return 0;
	}
	return 1;
}

int Send(int index, int serial, const unsigned char *buf, int size)
{
	if (index < 0 || index >= MAX_SLOTS || size < 0)
		return 0;
	slot_t *s = &g_slots[index];
	unsigned char head[4] = { (unsigned char)size, (unsigned char)(size >> 8),
	                          (unsigned char)(size >> 16), (unsigned char)(size >> 24) };
	int ok = 1;
	pthread_mutex_lock(&s->wlock);
	if (s->fd < 0 || s->serial != serial) {
		ok = 0;
	} else {
		const unsigned char *parts[2] = { head, buf };
		int lens[2] = { 4, size };
		for (int p = 0; p < 2 && ok; p++) {
			int done = 0;
			while (done < lens[p]) {
				ssize_t w = send(s->fd, parts[p] + done, lens[p] - done, MSG_NOSIGNAL);
				if (w < 0 && errno == EINTR)
					continue;
				if (w <= 0) {
					ok = 0;
					break;
				}
				done += (int)w;
			}
		}
	}
	pthread_mutex_unlock(&s->wlock);
	return ok;
}

void ServerShutdown(void)
{
	if (g_running) {
		g_running = 0;
		pthread_join(g_thread, NULL);
	}
	if (g_listen >= 0) {
		close(g_listen);
		g_listen = -1;
	}
	for (int i = 0; i < MAX_SLOTS; i++)
		if (g_slots[i].fd >= 0)
			drop(i);
}
