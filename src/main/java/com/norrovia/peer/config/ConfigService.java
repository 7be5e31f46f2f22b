package com.norrovia.peer.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The peer server's settings: peer.properties on the class path, where a system
 * property of the same name overrides each setting.
 */
public class ConfigService {
    private final Properties settings = new Properties();

    ConfigService() {
        InputStream in = ConfigService.class.getResourceAsStream("/peer.properties");
        try {
            if (in != null) {
                try {
                    settings.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProperty(String name) {
        return System.getProperty(name, settings.getProperty(name));
    }

    /** The server's address (server.url) followed by path. */
    public String serverPath(String path) {
        return getProperty("server.url") + path;
    }

    /** The text of the template file name in the templates folder. */
    public String template(String name) throws IOException {
        return new String(Files.readAllBytes(new File(getProperty("templates"), name).toPath()), StandardCharsets.UTF_8);
    }
}
