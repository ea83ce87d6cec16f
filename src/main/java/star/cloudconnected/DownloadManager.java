/*
 * Takes download requests from the embedded cloud web page, fetches the listed files through a
 * small pool of hidden browsers into a chosen folder, and reports per-file and per-repository
 * progress back to the page. Messages enter through dispatchMessageEvent, which keeps the event
 * for later replies and routes it by name to a handler. A start request fills urlMap and the
 * per-repository counter, then downloadFiles hands URLs to browsers whose StartDownloadCallback
 * saves each file under a ".download" name. Download events update the shared DownloadInfo records
 * and send JSON status. On finish the partial file is renamed; on cancel it is deleted. When a
 * repository's counter drops to zero, its entries leave urlMap.
 */
package star.cloudconnected;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.download.DownloadState;
import com.teamdev.jxbrowser.download.event.DownloadCanceled;
import com.teamdev.jxbrowser.download.event.DownloadFinished;
import com.teamdev.jxbrowser.download.event.DownloadInterruptReason;
import com.teamdev.jxbrowser.download.event.DownloadInterrupted;
import com.teamdev.jxbrowser.download.event.DownloadPaused;
import com.teamdev.jxbrowser.download.event.DownloadUpdated;
import com.teamdev.jxbrowser.js.JsObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.swing.JFileChooser;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.common.Simulation;
import star.coremodule.ui.StarFileSaveChooser;
import star.coremodule.web.BrowserManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Returns true from dispatchMessageEvent only for the eight message names registered in the
 * constructor.
 */
public class DownloadManager implements JsMessageDispatcher {
    private static final Logger logger = Logger.getLogger(DownloadManager.class.getName());

    /**
     * Appended to the suggested file name while a file downloads, for example "part.sim" is
     * written as "part.sim.download", and stripped again by onDownloadFinished.
     */
    public static final String PARTIAL_FILE_EXT = ".download";
    /**
     * Incoming message names from the page; each one is a key of eventHandlers.
     */
    private static final String JS_START_DOWNLOAD_FILES_PROP_NAME = "fileTransfer/startDownload";
    private static final String JS_SET_DOWNLOAD_PATH_PROP_NAME =  "fileTransfer/setDownloadPath";

    /**
     * Outgoing message name for per-file status JSON, whose base fields come from
     * createJsonObjectBuilder.
     */
    private static final String JS_DOWNLOAD_STATUS_PROP_NAME = "fileTransfer/downloadStatus";

    /**
     * Outgoing message name for totals summed over all files of one repository.
     */
    private static final String JS_OVERALL_DOWNLOAD_STATUS_PROP_NAME = "fileTransfer/overallDownloadStatus";

    /**
     * Outgoing message name, sent only after the user picks a folder in setDownloadPath.
     */
    private static final String JS_UPDATE_DOWNLOAD_PATH_PROP_NAME =  "fileTransfer/updateDownloadPath";

    /**
     * Single-file actions find their target by the message's url property.
     */
    private static final String JS_PAUSE_DOWNLOAD_PROP_NAME = "fileTransfer/pauseDownload";

    private static final String JS_RESUME_DOWNLOAD_PROP_NAME = "fileTransfer/resumeDownload";

    private static final String JS_CANCEL_DOWNLOAD_PROP_NAME = "fileTransfer/cancelDownload";

    /**
     * The "all" actions select every tracked file whose repositoryId matches the message.
     */
    private static final String JS_PAUSE_ALL_DOWNLOAD_PROP_NAME = "fileTransfer/pauseAllDownload";

    private static final String JS_RESUME_ALL_DOWNLOAD_PROP_NAME = "fileTransfer/resumeAllDownload";

    private static final String JS_CANCEL_ALL_DOWNLOAD_PROP_NAME = "fileTransfer/cancelAllDownload";

    /**
     * Property keys shared by incoming JsObjects and outgoing JSON objects.
     */
    private static final String JS_REPOSITORY_ID_PROP_NAME = "repositoryId";
    private static final String JS_DOWNLOAD_PATH_PROP_NAME = "downloadPath";

    private static final String JS_FILES_PROP_NAME = "files";

    private static final String JS_FILE_NAME_PROP_NAME = "filename";

    private static final String JS_URL_PROP_NAME = "url";

    private static final String JS_SIZE_PROP_NAME = "size";

    /**
     * Values written to the status property of outgoing messages.
     */
    private static final String JS_STATUS_PROP_NAME = "status";
    private static final String JS_STATUS_FINISHED = "finished";
    private static final String JS_STATUS_CANCELED = "canceled";
    private static final String JS_STATUS_PAUSED = "paused";
    private static final String JS_STATUS_INTERRUPTED = "interrupted";
    private static final String JS_STATUS_INPROGRESS = "inprogress";

    /**
     * Formatted with two arguments: the partial file name, then the name it should have been
     * renamed to.
     */
    @StarField("Could not rename the downloaded file %1$s to %2$s.")
    private static final String RENAME_ERROR = Localizer.getField("RENAME_ERROR");

    /**
     * Browsers created for each start request, and also how many are taken back and closed at its
     * end, so at most this many URLs of one request are loading at a time.
     */
    private static final int NUM_BROWSERS = 6;

    /**
     * Fixed map from incoming message name to handler, built once in the constructor.
     */
    private final Map<String, Consumer<JsObject>> eventHandlers;

    /**
     * Gives the simulation passed to the folder chooser in setDownloadPath.
     */
    private Supplier<Simulation> simulationSupplier;

    /**
     * Keyed by file URL, so a URL sent again replaces the earlier record. Download events look up
     * their target URL here, and no status is sent for a URL that is missing.
     */
    private Map<String, DownloadInfo> urlMap  = new HashMap<>();

    /**
     * Files of each repository not yet finished or canceled. When a count reaches zero, all of
     * that repository's entries are removed from urlMap.
     */
    private Map<String, Integer> repoDownloadCountMap  = new HashMap<>();

    /**
     * Single worker thread, so browsers are closed one after another and off the download thread.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Latest dispatched event. Every outgoing message goes through its callback, so some message
     * must have been dispatched before any status can be sent.
     */
    private JsMessageEvent jsMessageEvent;

    /**
     * Every Download started by the pool browsers, including ones not tracked in urlMap; this
     * class never removes entries.
     */
    private List<Download> downloadList = new ArrayList<>();


    public DownloadManager(Supplier<Simulation> simulationSupplier) {
        this.simulationSupplier = simulationSupplier;
        eventHandlers = Map.of(
                JS_SET_DOWNLOAD_PATH_PROP_NAME, this::onSetDownloadPath,
                JS_START_DOWNLOAD_FILES_PROP_NAME, this::onStartDownloadMessage,
                JS_PAUSE_DOWNLOAD_PROP_NAME, this::onPauseDownloadMessage,
                JS_RESUME_DOWNLOAD_PROP_NAME, this::onResumeDownloadMessage,
                JS_CANCEL_DOWNLOAD_PROP_NAME, this::onCancelDownloadMessage,
                JS_PAUSE_ALL_DOWNLOAD_PROP_NAME, this::onPauseAllDownloadMessage,
                JS_RESUME_ALL_DOWNLOAD_PROP_NAME, this::onResumeAllDownloadMessage,
                JS_CANCEL_ALL_DOWNLOAD_PROP_NAME, this::onCancelAllDownloadMessage
        );
    }

    /**
     * The event is stored even when its name has no handler, so later status messages use
     * whichever page sent the most recent message.
     */
    @Override
    public boolean dispatchMessageEvent(JsMessageEvent event) {
        jsMessageEvent = event;
        var handler = eventHandlers.get(event.getName());
        if (handler != null) {
            handler.accept(event.getValue());
            return true;
        }
        return false;
    }

    public List<Download> getDownloads() {
        return downloadList;
    }

    /**
     * Yields zero or one record: Stream.of wraps a possibly null lookup result, and the filter
     * then drops the null.
     */
    private Stream<DownloadInfo> getDownloadInfo(JsObject value) {
        var fileUrl = (String) value.property(JS_URL_PROP_NAME).get();
        return Stream.of(urlMap.get(fileUrl)).filter(Objects::nonNull);
    }

    /**
     * The repositoryId property of the message selects which records are returned.
     */
    private Stream<DownloadInfo> getAllRepoDownloadInfos(JsObject value) {
        var repoId = (String) value.property(JS_REPOSITORY_ID_PROP_NAME).get();
        return getAllRepoDownloadInfos(repoId);
    }

    private Stream<DownloadInfo> getAllRepoDownloadInfos(String repoId) {
        return urlMap.values().stream()
                .filter(d -> d.getRepositoryId().equals(repoId));
    }

    /**
     * Only records whose Download was attached by onStartDownloadCallback pass. Files still
     * waiting for a browser are skipped, so pause, resume and cancel do not reach them.
     */
    private Stream<Download> toDownloads(Stream<DownloadInfo> infos) {
        return infos
                .map(DownloadInfo::getDownload)
                .flatMap(Optional::stream)
                .filter(Objects::nonNull);
    }

    private void performDownloadAction(Stream<DownloadInfo> targets, Consumer<Download> action) {
        toDownloads(targets)
            .forEach(action);
    }

    private void cancelDownload(Download download) {
        if (download.isPaused()) {
            download.resume();
        }
        download.cancel();
    }

    private void onPauseDownloadMessage(JsObject value) {
        performDownloadAction(getDownloadInfo(value), Download::pause);
    }

    private void onResumeDownloadMessage(JsObject value) {
        performDownloadAction(getDownloadInfo(value), Download::resume);
    }

    private void onCancelDownloadMessage(JsObject value) {
        performDownloadAction(getDownloadInfo(value), this::cancelDownload);
    }

    private void onPauseAllDownloadMessage(JsObject value) {
        performDownloadAction(getAllRepoDownloadInfos(value), Download::pause);
    }

    private void onResumeAllDownloadMessage(JsObject value) {
        performDownloadAction(getAllRepoDownloadInfos(value), Download::resume);
    }

    private void onCancelAllDownloadMessage(JsObject value) {
        performDownloadAction(getAllRepoDownloadInfos(value), this::cancelDownload);
    }

    /**
     * Messages without a repositoryId are ignored. Each property of the files object is one file
     * record with url, filename and an optional size; every record is stored in urlMap, queued and
     * counted once.
     */
    private void onStartDownloadMessage(JsObject value) {
        if (!value.hasProperty(JS_REPOSITORY_ID_PROP_NAME))
            return;
        Queue<String> urlList = new LinkedList<>();
        String repositoryId = (String) value.property(JS_REPOSITORY_ID_PROP_NAME).get();
        String downloadPath = null;
        // A missing downloadPath stays null, which makes downloadFiles open the folder chooser.
        if (value.property(JS_DOWNLOAD_PATH_PROP_NAME).isPresent())
            downloadPath = (String) value.property(JS_DOWNLOAD_PATH_PROP_NAME).get();
        value.property(JS_FILES_PROP_NAME).ifPresent(file -> {
            ((JsObject) file).propertyNames().forEach((String prop) -> {
                ((JsObject) file).property(prop).ifPresent(ele -> {
                    var url = (String) ((JsObject) ele).property(JS_URL_PROP_NAME).get();
                    var filename = (String) ((JsObject) ele).property(JS_FILE_NAME_PROP_NAME).get();
                    var di = new DownloadInfo(repositoryId, filename, url);
                    ((JsObject) ele).property(JS_SIZE_PROP_NAME).ifPresent(size -> {
                        // JavaScript numbers arrive as Double; longValue truncates any fraction,
                        // so 1024.7 becomes 1024.
                        di.setTotalBytes(((Double) size).longValue());
                    });
                    urlMap.put(url, di);
                    urlList.add(url);
                    updateRepoDownloadCount(repositoryId, CountUpdate.INCREMENT);        
                });
            });
        });
        downloadFiles(repositoryId, downloadPath, urlList);
    }

    /**
     * Loads each queued URL in a pool browser on a background thread; the browsers' download
     * callback then decides where each file is saved.
     */
    private void downloadFiles(String repositoryId, String downloadPath, Queue<String> urls) {
        // With no path in the request, the chooser opens with an empty start folder.
        if (downloadPath == null || downloadPath.isBlank()) {
            downloadPath = setDownloadPath(repositoryId, "");
        }
        // When no folder is chosen, the entries and counts this request added are rolled back, so
        // nothing stays tracked for files that never start.
        if (downloadPath == null || downloadPath.isBlank()) {
            urls.forEach(url -> {
                urlMap.remove(url);
                updateRepoDownloadCount(repositoryId, CountUpdate.DECREMENT);
            });
            return;
        }
        final String path = downloadPath;
        // This check comes after the chooser, so an empty file list without a path still asks for
        // a folder.
        if (urls.isEmpty())
            return;

        // Capacity equals the pool size. A browser is offered once when it is created and again
        // each time it starts a download, so taking a browser means waiting for a free slot.
        BlockingQueue<Browser> browserQueue = new ArrayBlockingQueue<>(NUM_BROWSERS);
        for (int i = 0; i < NUM_BROWSERS; i++) {
            createBrowserForDownload(path, browserQueue);
        }
        // For each URL the thread takes a free browser, blocking until one is created or has
        // started its previous download. Once the queue is empty, it takes every browser back and
        // closes it.
        Thread downloadThread = new Thread(() -> {
            while (!urls.isEmpty()) {
                try {
                    Browser browser = browserQueue.take();
                    // Only this thread reads urls after this point, so the non-empty check just
                    // above ensures poll returns a URL.
                    browser.navigation().loadUrl(urls.poll());
                } catch (InterruptedException e) {
                    logger.log(NeoErrorManager.INFO, e.getMessage(), e);
                }
            }
            for (int i = 0; i < NUM_BROWSERS; i++) {
                try {
                    closeBrowser(browserQueue.take());
                } catch (InterruptedException e) {
                    logger.log(NeoErrorManager.INFO, e.getMessage(), e);
                }
            }
        });
        // A daemon thread, so a pending request does not keep the JVM running.
        downloadThread.setDaemon(true);
        downloadThread.start();
    }

    private void createBrowserForDownload(String downloadPath, BlockingQueue<Browser> browserQueue) {
        // The browser is created asynchronously. It is offered to the pool only after the download
        // callback is set, so any browser taken from the queue can already handle a download.
        BrowserManager.getInstance().createBrowserAsync("cc-embedded-browser").whenComplete((browser, e) -> {
            browser.set(StartDownloadCallback.class,
                (StartDownloadCallback) (params, action) -> {
                    this.onStartDownloadCallback(params, action, browser, downloadPath, browserQueue);
                });

            browserQueue.offer(browser);
        });
    }
    
    /**
     * Runs when a page load in a pool browser becomes a download. It attaches status listeners,
     * saves under a partial name in downloadPath, links the Download to its record, and returns
     * the browser to the pool.
     */
    private void onStartDownloadCallback(StartDownloadCallback.Params params, StartDownloadCallback.Action action, Browser browser, String  downloadPath, BlockingQueue<Browser> browserQueue) {
        Download download = params.download();
        addDownloadListeners(download);
        downloadList.add(download);
        var  downloadTarget = download.target();
        if( downloadPath != null ) {
            var filePath = resolvePartialFile(downloadPath, downloadTarget.suggestedFileName());
            action.download(filePath);
            // Looked up by the download's target URL; when no record matches, the file is still
            // saved but no path or Download is recorded for it.
            var info = urlMap.get(downloadTarget.url());
            if (info != null) {
                info.setFilePath(filePath);
                info.setDownload(download);
            }  //   click on cancel to delete partially downloaded files
        }  
        // Returning the browser here, before the download ends, lets the download thread load the
        // next URL while this file is still transferring.
        browserQueue.offer(browser);
    }

    /**
     * getFileName keeps only the last element of the suggested name, so for example "dir/part.sim"
     * becomes downloadPath/part.sim.download.
     */
    private static Path resolvePartialFile(String downloadPath, String suggestedFileName) {
        Path fileName = Paths.get(suggestedFileName + PARTIAL_FILE_EXT).getFileName();
        return Paths.get(downloadPath).resolve(fileName.toString());
    }

    private void addDownloadListeners(Download download) {
        download.on(DownloadCanceled.class, this::onDownloadCanceled);
        download.on(DownloadFinished.class, this::onDownloadFinished);
        download.on(DownloadPaused.class, this::onDownloadPaused);
        download.on(DownloadInterrupted.class, this::onDownloadInterrupted);
        download.on(DownloadUpdated.class, this::onDownloadUpdated);
    }

    /**
     * Sends a repository's overall status. It is finished when none of its started downloads
     * reports IN_PROGRESS, paused when some do and all are paused, and inprogress otherwise. With
     * no started downloads, anyMatch is false, so the status is finished.
     */
    private void updateOverallStatusforJob(String repositoryId) {
        Collection<DownloadInfo> repoDownloadList = getAllRepoDownloadInfos(repositoryId).collect(Collectors.toList());

        boolean allJobPaused = toDownloads(repoDownloadList.stream())
                        .allMatch(Download::isPaused);

        boolean anyRunningJob = toDownloads(repoDownloadList.stream())
                .map(Download::state)
                .anyMatch(DownloadState.IN_PROGRESS::equals);

        String status = JS_STATUS_INPROGRESS;

        if (!anyRunningJob) {
           status = JS_STATUS_FINISHED;
        } else if (allJobPaused) {
            status = JS_STATUS_PAUSED;
        }

        // Totals come from the stored records: the optional size from the request, or the latest
        // values from onDownloadUpdated.
        long totalBytes  = repoDownloadList.stream().mapToLong(DownloadInfo::getTotalBytes).sum();
        // Summed as long and then held as a double, so the JSON carries a decimal number.
        double receivedBytes = repoDownloadList.stream().mapToLong(DownloadInfo::getReceivedBytes).sum();

        JsonObjectBuilder jbuilder = Json.createObjectBuilder();
        jbuilder.add(JS_REPOSITORY_ID_PROP_NAME, repositoryId);
        jbuilder.add(JS_STATUS_PROP_NAME, status);
        jbuilder.add("receivedBytes", receivedBytes);
        jbuilder.add("totalBytes", totalBytes); 

        jsMessageEventCallback(JS_OVERALL_DOWNLOAD_STATUS_PROP_NAME, jbuilder.build());
    }

    /**
     * The file status is sent before the counter is decremented, because reaching zero removes the
     * repository's records, and createJsonObjectBuilder then finds nothing for later events.
     */
    private void onDownloadCanceled(DownloadCanceled event) {
        String url = event.download().target().url();
        createJsonObjectBuilder(url)
            .ifPresent(builder -> {
                builder.add(JS_STATUS_PROP_NAME, JS_STATUS_CANCELED);
                JsonObject jsonObject = builder.build();
                jsMessageEventCallback(JS_DOWNLOAD_STATUS_PROP_NAME, jsonObject);
            });
        var info = urlMap.get(url);
        if (info != null) {
            updateOverallStatusforJob(info.getRepositoryId());
            Path filePath = info.getFilePath();
            filePath.toFile().delete();
            updateRepoDownloadCount(info.getRepositoryId(), CountUpdate.DECREMENT);
        }
    }

    /**
     * Sends finished status and overall status, then renames the partial file to its final name. A
     * rename failure is only logged, and the counter is decremented either way.
     */
    private void onDownloadFinished(DownloadFinished event) {
        String url = event.download().target().url();
        createJsonObjectBuilder(url)
            .ifPresent(builder -> {
                builder.add(JS_STATUS_PROP_NAME, JS_STATUS_FINISHED);
                JsonObject jsonObject = builder.build();
                jsMessageEventCallback(JS_DOWNLOAD_STATUS_PROP_NAME, jsonObject);
            });
        var info = urlMap.get(url);
        if (info != null) {
            updateOverallStatusforJob(info.getRepositoryId());
            Path filePath = info.getFilePath();
            var fileName = filePath.getFileName().toString();
            // Only the last occurrence of the suffix is cut, so "a.download.sim.download" becomes
            // "a.download.sim".
            fileName = fileName.substring(0, fileName.lastIndexOf(PARTIAL_FILE_EXT));      
            try {
                NeoFileUtils.rename(filePath, fileName);
            } catch (IOException e) {
                logger.log(NeoErrorManager.USER_WARNING, String.format(RENAME_ERROR, filePath.getFileName(), fileName), e);
            }
            updateRepoDownloadCount(info.getRepositoryId(), CountUpdate.DECREMENT);
        }
    }

    private void onDownloadPaused(DownloadPaused event) {
        String url = event.download().target().url();
        createJsonObjectBuilder(url)
            .ifPresent(builder -> {
                builder.add(JS_STATUS_PROP_NAME, JS_STATUS_PAUSED);
                JsonObject jsonObject = builder.build();
                jsMessageEventCallback(JS_DOWNLOAD_STATUS_PROP_NAME, jsonObject);
            });
        var info = urlMap.get(url);
        if (info != null) {
            updateOverallStatusforJob(info.getRepositoryId());
        }
    }
    

    /**
     * The interrupt reason is sent as the full name of its value descriptor, next to the usual
     * file fields.
     */
    private void onDownloadInterrupted(DownloadInterrupted event) {
        String url = event.download().target().url();
        DownloadInterruptReason reason = event.reason();
        createJsonObjectBuilder(url)
            .ifPresent(builder -> {
                builder.add(JS_STATUS_PROP_NAME, JS_STATUS_INTERRUPTED);
                builder.add("reason", reason.getValueDescriptor().getFullName());
                JsonObject jsonObject = builder.build();
                jsMessageEventCallback(JS_DOWNLOAD_STATUS_PROP_NAME, jsonObject);
            });
        var info = urlMap.get(url);
        if (info != null) {
            updateOverallStatusforJob(info.getRepositoryId());
        }
    }

    /**
     * Sends per-file progress, stores the latest byte counts and speed in the record, and
     * recomputes repository totals from all of that repository's records.
     */
    private void onDownloadUpdated(DownloadUpdated event) {
        // Skipping updates while paused keeps the paused status already shown from being replaced
        // by inprogress.
        if (event.download().isPaused()) {
            // Ignore if download is in paused state
            return;
        }
        String url = event.download().target().url();
        createJsonObjectBuilder(url)
            .ifPresent(builder -> {
                builder.add(JS_STATUS_PROP_NAME, JS_STATUS_INPROGRESS);
                builder.add("currentSpeed", event.currentSpeed());
                builder.add("totalBytes", event.totalBytes());
                builder.add("receivedBytes", event.receivedBytes());                
                event.progress()
                    .ifPresent(progress -> {
                        builder.add("progress", progress.value());
                    });
                JsonObject jsonObject = builder.build();
                jsMessageEventCallback(JS_DOWNLOAD_STATUS_PROP_NAME, jsonObject);
            });
        var info = urlMap.get(url);
        if (info != null) {
            info.setCurrentSpeed(event.currentSpeed());
            info.setReceivedBytes(event.receivedBytes());
            info.setTotalBytes(event.totalBytes());

            String repoId = info.getRepositoryId();
            List<DownloadInfo> repoDownloadList = urlMap.values().stream()
                        .filter(d -> d.getRepositoryId().equals(repoId))
                        .collect(Collectors.toList());

            // Despite its name, this is the sum of the current speeds of the repository's files,
            // that is, their combined rate.
            double avgSpeed = repoDownloadList.stream().mapToLong(DownloadInfo::getCurrentSpeed).sum();
            long totalBytes  = repoDownloadList.stream().mapToLong(DownloadInfo::getTotalBytes).sum();
            double receivedBytes = repoDownloadList.stream().mapToLong(DownloadInfo::getReceivedBytes).sum();
            // Floating-point ratio truncated to int, for example 50 received of 200 total gives
            // 25.
            int percent = (int)((receivedBytes/(double)totalBytes)*100);

            int timeToDownload = 0;
            // Remaining bytes divided by the combined speed, truncated. With total 200, received
            // 50 and speed 30, this gives 5, in the time unit of the speeds reported by the
            // download events.
            timeToDownload = (int)((totalBytes - receivedBytes)/avgSpeed);

            JsonObjectBuilder jbuilder = Json.createObjectBuilder();
            jbuilder.add(JS_REPOSITORY_ID_PROP_NAME, repoId);
            jbuilder.add(JS_STATUS_PROP_NAME, JS_STATUS_INPROGRESS);
            jbuilder.add("time", timeToDownload);
            jbuilder.add("speed", avgSpeed);
            jbuilder.add("progress", percent);
            jbuilder.add("receivedBytes", receivedBytes);
            jbuilder.add("totalBytes", totalBytes);
    
            jsMessageEventCallback(JS_OVERALL_DOWNLOAD_STATUS_PROP_NAME, jbuilder.build());
        }
    }
    
    /**
     * Delivery is queued through EdtUtils.runAsync instead of running on the caller's thread, and
     * goes to the callback of the most recently dispatched event.
     */
    private void jsMessageEventCallback(String message, JsonObject json) {
        EdtUtils.runAsync(() -> {
            jsMessageEvent.callback(message, json);
        });
    }

    /**
     * Queued on the single executor. A browser that is already closed is skipped.
     */
    private void closeBrowser(Browser browser) {
        executorService.execute(() -> {
            if (!browser.isClosed()) {
                browser.close();
            }
        });
    }    
    /**
     * Empty for URLs not in urlMap, which makes every event handler send nothing for untracked
     * downloads. Percent is integer math, for example 30 of 120 gives 25, and it is 0 when the
     * total is unknown or zero.
     */
    private Optional<JsonObjectBuilder> createJsonObjectBuilder(String url) {
        DownloadInfo downloadInfo = urlMap.get(url);
        if (downloadInfo == null)
            return Optional.empty();
        JsonObjectBuilder builder = Json.createObjectBuilder();            
        builder.add(JS_REPOSITORY_ID_PROP_NAME, downloadInfo.getRepositoryId());
        builder.add(JS_FILE_NAME_PROP_NAME, downloadInfo.getFilename());
        builder.add(JS_URL_PROP_NAME, downloadInfo.getUrl());  
        long totalBytes  = downloadInfo.getTotalBytes();
        long receivedBytes = downloadInfo.getReceivedBytes();
        int percent = totalBytes > 0 ? (int)(receivedBytes*100/totalBytes) : 0;
        builder.add("progress", percent);
        builder.add("receivedBytes", receivedBytes);
        builder.add("totalBytes", totalBytes);
        return Optional.of(builder);
    }

    /**
     * Ignored without a repositoryId. A missing downloadPath becomes an empty start folder for the
     * chooser.
     */
    private void onSetDownloadPath(JsObject value) {
        value.property(JS_REPOSITORY_ID_PROP_NAME).ifPresent(val -> {
            String repoId = (String) val;
            String downloadPath = (String) value.property(JS_DOWNLOAD_PATH_PROP_NAME).orElse("");
            setDownloadPath(repoId, downloadPath);
        });
    }

    /**
     * Shows a directory chooser. It returns the chosen absolute path and tells the page through
     * updateDownloadPath, or returns null and sends nothing when fileIsSelected is false.
     */
    private String setDownloadPath(String repositoryId, String path) {
        StarFileSaveChooser fc = new StarFileSaveChooser(null, null, new File(path), simulationSupplier.get(), true);
        // select directories
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.fileIsSelected()) {
            String downloadPath = fc.getSelectedFile().getAbsolutePath();
            JsonObjectBuilder jbuilder = Json.createObjectBuilder();
            jbuilder.add(JS_REPOSITORY_ID_PROP_NAME, repositoryId);
            jbuilder.add(JS_DOWNLOAD_PATH_PROP_NAME, downloadPath);
            jsMessageEventCallback(JS_UPDATE_DOWNLOAD_PATH_PROP_NAME, jbuilder.build());
            return downloadPath;
        }
        return null;
    }

    /**
     * Increment starts a new repository at 0. Decrement never goes below zero, and when it reaches
     * zero it removes every urlMap entry of that repository. For example, with two files, the
     * second finish or cancel drops both records.
     */
    private void updateRepoDownloadCount(String repositoryId, CountUpdate  countUpdate) {
        if (countUpdate == CountUpdate.INCREMENT) {
            repoDownloadCountMap.put(repositoryId, repoDownloadCountMap.getOrDefault(repositoryId, 0) + 1);
        } else if (countUpdate == CountUpdate.DECREMENT) {
            int count = repoDownloadCountMap.get(repositoryId);
            if (count > 0)
                count--;
            if (count == 0) {
                Collection<String> repoDownloadList = getAllRepoDownloadInfos(repositoryId).map(d -> d.getUrl())
                .collect(Collectors.toList());
                urlMap.entrySet().removeIf(entry -> repoDownloadList.contains(entry.getKey()));
            }
            repoDownloadCountMap.put(repositoryId, count);
        }
    }


    /**
     * Direction of a change passed to updateRepoDownloadCount.
     */
    private enum CountUpdate {
        INCREMENT, DECREMENT
    };


    /**
     * Per-file record. Repository, URL and name are fixed at construction. The path and Download
     * are set when a browser starts the file, and speed and byte counts are updated by download
     * events.
     */
    private class DownloadInfo {

        private  String repositoryId;
        private  String url;
        private  String filename;
        /**
         * Stays null until onStartDownloadCallback picks the partial file for this URL.
         */
        private Path filePath;
        private long currentSpeed;
        /**
         * Starts as the optional size from the request, or 0, and is then replaced by the totals
         * reported in download update events.
         */
        private long totalBytes;
        private long receivedBytes;
        private Download  download;

    
        public DownloadInfo(String repositoryId, String filename, String url) {
            this.repositoryId = repositoryId;
            this.filename = filename;
            this.url = url;
        }
    
        public String getRepositoryId() {
            return repositoryId;
        }

        public String getUrl() {
            return url;
        }
  
        public String getFilename() {
            return filename;
        }

        public void setFilePath(Path filePath) {
            this.filePath = filePath;
        }

        public Path getFilePath() {
            return filePath;
        }        

        public long getCurrentSpeed() {
            return currentSpeed;
        }

        public void setCurrentSpeed(long currentSpeed) {
            this.currentSpeed = currentSpeed;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }
    
        public long getReceivedBytes() {
            return receivedBytes;
        }   

        public void setReceivedBytes(long receivedBytes) {
            this.receivedBytes = receivedBytes;
        }     

        public void setDownload(Download download) {
            this.download = download;
        }
    
        /**
         * Empty until a browser has started this file.
         */
        public Optional<Download> getDownload() {
            return Optional.ofNullable(download);
        }    
    }
}
