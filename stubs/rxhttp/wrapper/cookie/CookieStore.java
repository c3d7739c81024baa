// Stand-in for RxHttp's CookieStore: an OkHttp CookieJar kept in memory and, for persistent cookies,
// in one file per host inside the given directory.
package rxhttp.wrapper.cookie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File directory;
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public CookieStore(File directory) {
        this.directory = directory;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        List<Cookie> list = cookiesOf(url);
        for (Cookie cookie : received) {
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) list.add(cookie);
        }
        write(url.host(), list);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookiesOf(url)) {
            if (cookie.expiresAt() > now && cookie.matches(url)) matching.add(cookie);
        }
        return matching;
    }

    private List<Cookie> cookiesOf(HttpUrl url) {
        List<Cookie> list = cookies.get(url.host());
        if (list == null) {
            list = read(url);
            cookies.put(url.host(), list);
        }
        return list;
    }

    private List<Cookie> read(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        File file = new File(directory, url.host());
        if (!file.isFile()) return list;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Cookie cookie = Cookie.parse(url, line);
                if (cookie != null) list.add(cookie);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void write(String host, List<Cookie> list) {
        if (!directory.isDirectory() && !directory.mkdirs()) return;
        try (Writer writer = new FileWriter(new File(directory, host))) {
            for (Cookie cookie : list) {
                if (cookie.persistent()) writer.write(cookie.toString() + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
