/*
 * Sends JSON commands, file downloads and multipart file uploads to a resource manager whose root
 * URI, credentials and path prefix are fixed at construction. Each public transfer method first
 * builds a new client through getHttpClient and a target URI through getCompleteURL. It then adds
 * Basic authentication and executes the request with the shared session context. Status line data
 * and, where it applies, a parsed JSON body go into a RestResponse, and nested finally blocks
 * close the response and the client on every path. Downloads and uploads can report progress to a
 * FileTransferHandler and stop when it reports cancellation.
 */
package star.resourceclient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.ssl.SSLInitializationException;
import org.apache.http.util.EntityUtils;

import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

class RestClient {

    /**
     * Only the scheme, authority and query of this URI reach request URIs; getCompleteURL replaces
     * its path with the base and command.
     */
    private final URI url;
    private final String userName;
    private final String password;
    private final String base;
    /**
     * Not checked for null, unlike the three strings below it; passed unchanged to every execute
     * call, so whatever state it holds is shared by all requests of this client.
     */
    private final HttpContext sessionContext;
    private final boolean isUsingSSL;

    /**
     * Milliseconds, as RequestConfig takes them: 10 s both to open a connection and to lease one
     * from the connection manager.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    /**
     * 300000 ms is five minutes without data on an open socket before a read fails.
     */
    private static final int SOCKET_TIMEOUT = 300000;

    /**
     * Chunk size of the progress-reporting download loop; the listener is told the running total
     * after each chunk.
     */
    private static final int OUTPUT_BUFFER_SIZE = 4096;

    private static final String APPLICATION_JSON = "application/json";

    @StarField("Check if the URL is valid: %1$s.")
    private static final String CONNECTION_ERROR = Localizer.getField("CONNECTION_ERROR");
    @StarField("Invalid URL")
    private static final String INVALID_URL = Localizer.getField("INVALID_URL");
    @StarField("Could not create SSL context: %1$s")
    private static final String SSL_CONTEXT_ERROR = Localizer.getField("SSL_CONTEXT_ERROR");

    /**
     * A malformed URL string becomes a NeoException carrying the localized invalid-URL text
     * instead of the URISyntaxException. The three strings may be empty but not null; an empty
     * user name together with an empty password turns authentication off.
     */
    public RestClient(final String resourceManagerUrl, final String userName,
                      final String password, final String base, final HttpContext sessionContext) {
        try {
            this.url = new URI(resourceManagerUrl);
        } catch (final URISyntaxException e) {
            throw new NeoException(INVALID_URL);
        }
        this.userName = Objects.requireNonNull(userName, "userName may not be null");
        this.password = Objects.requireNonNull(password, "password may not be null");
        this.base = Objects.requireNonNull(base, "base may not be null");
        this.sessionContext = sessionContext;

        this.isUsingSSL = "https".equals(url.getScheme()) || url.getPort() == 443;
    }

    /**
     * success is true for status 200 only, so 201 or 204 leave it false while httpCode still holds
     * the code; with no response body, result stays the empty object RestResponse starts with.
     */
    public RestResponse call(final RestRequest request) throws Exception {
        final RestResponse response = new RestResponse();

        final CloseableHttpClient httpClient = getHttpClient();

        final URI uri = getCompleteURL(request.getCommand(), request.getParams());
        final HttpUriRequest req = getRequest(request.getType(), uri);
        authenticateRequest(req);

        // An empty JSON object means no body. Non-empty content is attached through an HttpPost
        // cast, so requests carrying content must be of type Post.
        if (!request.getContent().isEmpty()) {
            final StringEntity entity = new StringEntity(request.getContent().toString(), ContentType.APPLICATION_JSON);
            ((HttpPost)req).setEntity(entity);
        }

        try {
            final CloseableHttpResponse rsp = httpClient.execute(req, sessionContext);
            try {
                final StatusLine statusLine = rsp.getStatusLine();
                final HttpEntity entity = rsp.getEntity();
                response.reason = statusLine.getReasonPhrase();
                final int rspCode = statusLine.getStatusCode();
                response.httpCode = rspCode;
                response.success = rspCode == 200;

                if (entity != null) {
                    final ContentType contentType = ContentType.get(entity);
                    final String mimeType = contentType != null ? contentType.getMimeType() : null;
                    // A body whose mime type is not application/json, including one with no
                    // Content-Type, raises the localized text asking to check the URL, formatted
                    // with the root URL.
                    if (!APPLICATION_JSON.equals(mimeType))
                        throw new NeoException(String.format(CONNECTION_ERROR, url.toString()));

                    final String responseString = EntityUtils.toString(entity);
                    final JsonReader reader = Json.createReader(new StringReader(responseString));
                    response.result = reader.readObject();
                    reader.close();

                }

                // EntityUtils.consume accepts a null entity, so the no-body path also passes here.
                EntityUtils.consume(entity);
            } finally {
                rsp.close();
            }
        } finally {
            httpClient.close();
        }
        return response;
    }

    /**
     * Same as the four-argument download with no progress listener.
     */
    public RestResponse download(final String url, final Map<String, String> params, final String filePath) throws Exception {
        return download(null, url, params, filePath);
    }

    /**
     * The target file must not exist yet. The body is written to filePath plus ".download" and
     * renamed only after a complete write, so a partial file never carries the final name.
     * Cancellation before the request returns a RestResponse with success false and httpCode 0
     * without contacting the server. Non-200 replies write nothing.
     */
    public RestResponse download(final FileTransferHandler listener, final String url, final Map<String, String> params, final String filePath) throws Exception {
        File file = new File(filePath);

        if(file.exists()) {
            throw new NeoException("File already exists");
        }
        if (listener != null && listener.isCancelled()) {
            return new RestResponse();
        }

        final RestResponse response = new RestResponse();

        final CloseableHttpClient httpClient = getHttpClient();

        final URI uri = getCompleteURL(url, params);
        final HttpGet request =  new HttpGet(uri);
        authenticateRequest(request);

        try {
            final CloseableHttpResponse rsp = httpClient.execute(request, sessionContext);
            try {
                final StatusLine statusLine = rsp.getStatusLine();
                final HttpEntity entity = rsp.getEntity();
        
                if (listener != null) {
                    // The total comes from a header named Entity-Length, not Content-Length;
                    // without it the listener gets no total, and a non-numeric value makes
                    // Long.parseLong throw NumberFormatException.
                    Header entityLengthHeader = rsp.getFirstHeader("Entity-Length");
                    if (entityLengthHeader != null && entityLengthHeader.getValue() != null) {
                        long length = Long.parseLong(entityLengthHeader.getValue());
                        listener.setTotalSize(length);
                    }
                }
        
                response.reason = statusLine.getReasonPhrase();
                final int rspCode = statusLine.getStatusCode();
                response.httpCode = rspCode;
                response.success = rspCode == 200;

                if (entity != null && response.success) {

                    // Example: filePath "out/run1.sim" is streamed into "out/run1.sim.download",
                    // creating "out" first if needed. A leftover temporary file of that name makes
                    // Files.createFile throw FileAlreadyExistsException before anything is
                    // written.
                    Path path = Paths.get(filePath + ".download");
                    if (path.getParent() != null) {
                        Files.createDirectories(path.getParent());
                    }
                    Path tempFilePath = Files.createFile(path); // Parent directory needs to exist
                    File tempFile = tempFilePath.toFile();
            
                    try {
                        try (FileOutputStream outstream = new FileOutputStream(tempFile)) {
                            // Without a listener the entity copies itself in one call; with one,
                            // the loop reads 4096-byte chunks and reports the byte count after
                            // each write.
                            if (listener == null) {
                                entity.writeTo(outstream);
                            } else {
                                final InputStream instream = entity.getContent();
                                try {
                                    long transferred = 0;
                                    byte[] tmp = new byte[OUTPUT_BUFFER_SIZE];
                                    int l;
                                    // Cancellation is tested after each read, so the chunk read
                                    // when cancellation is seen is not written; the loop also ends
                                    // at end of stream.
                                    while ((l = instream.read(tmp)) != -1 && !listener.isCancelled()) {
                                        outstream.write(tmp, 0, l);
                                        transferred += l;
                                        listener.setTransferred(transferred);
                                    }
                                } finally {
                                    // The input stream is closed on this thread; a cancelled request is
                                    // aborted first so the rest of the body is not read. Any
                                    // IOException from the close is ignored.
                                    if (listener.isCancelled()) {
                                        request.abort();
                                    }
                                    try {
                                        instream.close();
                                    } catch (IOException e1) {
                                    }
                                }
                            }
                        }
                
                        // A cancelled transfer leaves no file and raises nothing; the response
                        // keeps the HTTP status received, so success can still be true.
                        if (listener != null && listener.isCancelled()) {
                            tempFile.delete();
                        } else if (!tempFile.renameTo(file)) {
                            throw new IOException("Could not rename " + tempFile + " to " + file);
                        }
                    } catch (Exception e) {
                        tempFile.delete();
                        if (listener == null || !listener.isCancelled()) {
                            throw e;
                        }
                    }
                }


                EntityUtils.consume(entity);
            } finally {
                rsp.close();
            }
        } finally {
            httpClient.close();
        }
        return response;
    }

    /**
     * Passes bytes to the wrapped stream and reports the running total to the listener after every
     * write. Once the listener reports cancellation, the next write throws
     * FileTransferCancelledException before writing anything, which ends the request body
     * mid-stream. The listener must be non-null.
     */
    public static class UploadOutputStream extends FilterOutputStream {
        private final FileTransferHandler listener;
        private long transferred;

        public UploadOutputStream(final OutputStream out, final FileTransferHandler listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * FilterOutputStream's own array write goes one byte at a time through write(int);
         * overriding it checks cancellation and notifies the listener once per block instead of
         * per byte.
         */
        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            if (listener.isCancelled()) {
                throw new FileTransferCancelledException();
            }
            out.write(b, off, len);
            transferred += len;
            listener.setTransferred(transferred);
        }

        @Override
        public void write(final int b) throws IOException {
            if (listener.isCancelled()) {
                throw new FileTransferCancelledException();
            }
            out.write(b);
            transferred++;
            listener.setTransferred(transferred);
        }
    }

    /**
     * As the multipart entity is written, only this part's file contents pass through
     * UploadOutputStream; boundaries and part headers go straight to the raw stream and are not
     * counted.
     */
    public static class CountingFileBody extends FileBody {
        private final FileTransferHandler listener;

        public CountingFileBody(final File file, final FileTransferHandler listener) {
            super(file);
            this.listener = listener;
        }

        @Override
        public void writeTo(final OutputStream out) throws IOException {
            super.writeTo(new UploadOutputStream(out, listener));
        }
    }

    /**
     * The counting part is used only when a listener exists, since UploadOutputStream calls the
     * listener on every write.
     */
    private FileBody createFileBody(final File file, final FileTransferHandler listener) {
        if (listener != null) {
            return new CountingFileBody(file, listener);
        }
        return new FileBody(file);
    }

    /**
     * Same as the four-argument upload without progress reporting.
     */
    public RestResponse upload(final String url, final Map<String, String> params, final String filePath) throws Exception {
        return upload(null, url, params, filePath);
    }

    /**
     * Posts the file as a multipart part named "file". FileBody reads the file only when the
     * entity is written during execute, so problems reading it surface there. success is true only
     * for status 200, and any reply body is parsed as JSON into result.
     */
    public RestResponse upload(final FileTransferHandler listener, final String url, final Map<String, String> params, final String filePath) throws Exception {

        final RestResponse response = new RestResponse();

        final CloseableHttpClient httpClient = getHttpClient();
        final File file = new File(filePath);

        final URI uri = getCompleteURL(url, params);
        final HttpPost request = new HttpPost(uri);
        authenticateRequest(request);

        final HttpEntity reqEntity = MultipartEntityBuilder.create().addPart("file", createFileBody(file, listener)).build();
        request.setEntity(reqEntity);

        try {
            final CloseableHttpResponse rsp = httpClient.execute(request, sessionContext);
            try {

                final StatusLine statusLine = rsp.getStatusLine();
                final HttpEntity entity = rsp.getEntity();
                response.reason = statusLine.getReasonPhrase();
                final int rspCode = statusLine.getStatusCode();
                response.httpCode = rspCode;
                response.success = rspCode == 200;

                if (entity != null) {
                    // Unlike call(), the reply is parsed as JSON whatever its mime type. It is decoded
                    // with the charset from Content-Type, UTF-8 when the type names no charset, or the
                    // library default when the header is missing.
                    final ContentType contentType = ContentType.getOrDefault(entity);
                    final Charset charset = contentType.getCharset() != null ? contentType.getCharset() : StandardCharsets.UTF_8;
                    final Reader reader = new InputStreamReader(entity.getContent(), charset);
                    final JsonReader jsonReader = Json.createReader(reader);
                    try {
                        // readObject throws on a body that is not a JSON object, such as an HTML
                        // page; the finally still closes the reader.
                        response.result = jsonReader.readObject();
                    } finally {
                        jsonReader.close();
                    }
                }
                EntityUtils.consume(entity);
            } finally {
                rsp.close();
            }
        } finally {
            httpClient.close();
        }
        return response;

    }

    public String getBase() {
        return base;
    }

    protected boolean isUsingSSL() {
        return isUsingSSL;
    }

    private URI getCompleteURL(final String command, final Map<String, String> params) {
        final String path = "/" + base + "/" + command;
        final URIBuilder builder = new URIBuilder(url).setPath(path);
        params.forEach((String key, String value) -> {builder.addParameter(key,  value);});
        try {
            return builder.build().normalize();
        } catch (final URISyntaxException e) {
            throw new NeoException(e);
        }
    }

    /**
     * A new client per request, backed by BasicHttpClientConnectionManager, which keeps a single
     * connection, so nothing is pooled across calls; each caller closes the client in its finally.
     * https sockets use the SSL factory, http sockets plain ones.
     */
    private CloseableHttpClient getHttpClient() {
        final SSLConnectionSocketFactory sslConnectionFactory =  initializeSSL();
        final Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("https", sslConnectionFactory)
                .register("http", PlainConnectionSocketFactory.INSTANCE)
                .build();
        final HttpClientConnectionManager connManager = new BasicHttpClientConnectionManager(registry);
        final HttpClientBuilder builder = HttpClients.custom()
                .setSSLSocketFactory(sslConnectionFactory)
                .setConnectionManager(connManager);

        final RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(CONNECTION_TIMEOUT)
                .setConnectionRequestTimeout(CONNECTION_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT).build();

        return builder
                .setDefaultRequestConfig(config)
                .build();

    }

    /**
     * SSLContexts.createDefault initialises the context with the JVM's default key and trust
     * managers. An initialisation failure becomes a NeoException whose localized text includes the
     * cause's message, with the cause kept.
     */
    private SSLConnectionSocketFactory initializeSSL() {

        final SSLContext sslContext;
        try {
            sslContext = SSLContexts.createDefault();
        } catch (SSLInitializationException e) {
            throw new NeoException(String.format(SSL_CONTEXT_ERROR, e.getMessage()), e);
        }

        return new SSLConnectionSocketFactory(sslContext);
    }

    /**
     * Example: user "a" and password "b" give "a:b", sent as "Basic YTpi". If only one of them is
     * empty the header is still sent, e.g. "a:" for an empty password.
     */
    private void authenticateRequest(final HttpRequest request) {

        if (userName.isEmpty() && password.isEmpty()) {
            return;
        }
        final String authString = userName + ":" + password;
        final byte[] authEncBytes = Base64.getEncoder().encode(authString.getBytes());
        final String authStringEnc = new String(authEncBytes);
        request.addHeader("Authorization", "Basic " + authStringEnc);
    }

    /**
     * Get, Delete and Post map to the matching HttpClient methods; the default branch returns
     * null.
     */
    private HttpUriRequest getRequest(final RequestType type, final URI uri) {
        switch (type) {
            case Get:
                return new HttpGet(uri);
            case Delete:
                return new HttpDelete(uri);
            case Post:
                return new HttpPost(uri);
            default:
                return null;
        }
    }

    /**
     * Filled field by field by the client methods through public fields. As a non-static inner
     * class, each instance belongs to the RestClient that created it. result starts as an empty
     * JSON object, so callers get an object even when the reply had no body.
     */
    public class RestResponse implements ResourceManagerResponse {

        public String reason;
        public JsonObject result;
        public int httpCode;
        public boolean success;

        public RestResponse() {
            this.result = Json.createObjectBuilder().build();
        }

        @Override
        public String getReason() {
            return reason;
        }

        @Override
        public boolean isSuccess() {
            return success;
        }

        @Override
        public int getHttpCode() {
            return httpCode;
        }

    }
}
