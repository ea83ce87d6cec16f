/*
 * Part of the stand-in for the simulation server (stubs/server): the MPI stress test of a server
 * started with -np N. The N ranks are threads of the stand-in that exchange messages of the asked
 * lengths through queues (a send copies the message); each sample is timed from a common start
 * until every rank has its messages. The reply has the form StarMpiStressTest.printResults reads.
 */
package starserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;

final class MpiStressTest {

    /** The tests, run in this order when none are asked for. */
    static final List<String> TESTS = List.of("Pt2Pt", "Broadcast", "AllToAll");

    /** What one rank does in one sample. */
    private interface Exchange {
        void run(int rank, byte[] message) throws InterruptedException;
    }

    private final int _ranks;
    /** _channels[from][to] holds the messages sent from one rank to another. */
    private final List<List<BlockingQueue<byte[]>>> _channels = new ArrayList<>();

    MpiStressTest(int ranks) {
        _ranks = ranks;
        for (int from = 0; from < ranks; from++) {
            List<BlockingQueue<byte[]>> row = new ArrayList<>();
            for (int to = 0; to < ranks; to++) {
                row.add(new LinkedBlockingQueue<>());
            }
            _channels.add(row);
        }
    }

    /**
     * Runs the tests (all if none are named) with each message length: Pt2Pt sends from each rank
     * to each other rank alone, Broadcast from rank 0 to all others, AllToAll from every rank to
     * every other. Per length: the average seconds of a sample and the bytes sent per second.
     */
    Map<String, Object> run(int samples, List<Integer> lengths, List<String> tests) throws InterruptedException {
        List<Object> results = new ArrayList<>();
        for (String name : tests.isEmpty() ? TESTS : tests) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("Name", name);
            int[] all = new int[_ranks];
            Arrays.setAll(all, r -> r);
            switch (name) {
                case "Pt2Pt": {
                    List<Object> pairs = new ArrayList<>();
                    for (int from = 0; from < _ranks; from++) {
                        for (int to = 0; to < _ranks; to++) {
                            if (from != to) {
                                int f = from;
                                int t = to;
                                Map<String, Object> pair = new LinkedHashMap<>();
                                pair.put("From Rank", from);
                                pair.put("To Rank", to);
                                timings(pair, new int[] {from, to}, samples, lengths, 1, (rank, message) -> {
                                    if (rank == f) {
                                        send(f, t, message);
                                    } else {
                                        receive(f, t);
                                    }
                                });
                                pairs.add(pair);
                            }
                        }
                    }
                    result.put("Pt2Pt Results", pairs);
                    break;
                }
                case "Broadcast":
                    timings(result, all, samples, lengths, _ranks - 1, (rank, message) -> {
                        for (int to = 1; to < _ranks; to++) {
                            if (rank == 0) {
                                send(0, to, message);
                            } else if (rank == to) {
                                receive(0, to);
                            }
                        }
                    });
                    break;
                case "AllToAll":
                    timings(result, all, samples, lengths, _ranks * (_ranks - 1), (rank, message) -> {
                        for (int other = 0; other < _ranks; other++) {
                            if (other != rank) {
                                send(rank, other, message);
                            }
                        }
                        for (int other = 0; other < _ranks; other++) {
                            if (other != rank) {
                                receive(other, rank);
                            }
                        }
                    });
                    break;
                default:
                    throw new IllegalArgumentException("Unknown MPI stress test " + name + "; the tests are " + TESTS);
            }
            results.add(result);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Message Lengths", new ArrayList<>(lengths));
        reply.put("Results", results);
        return reply;
    }

    private void send(int from, int to, byte[] message) throws InterruptedException {
        _channels.get(from).get(to).put(Arrays.copyOf(message, message.length));
    }

    private void receive(int from, int to) throws InterruptedException {
        _channels.get(from).get(to).take();
    }

    /**
     * Puts the average elapsed times and bandwidths of the exchange among the given ranks into
     * result, one per message length; messages is how many messages a sample sends.
     */
    private static void timings(Map<String, Object> result, int[] ranks, int samples, List<Integer> lengths,
            int messages, Exchange exchange) throws InterruptedException {
        List<Object> times = new ArrayList<>();
        List<Object> bandwidths = new ArrayList<>();
        for (int length : lengths) {
            double seconds = averageSeconds(ranks, samples, new byte[length], exchange);
            times.add(seconds);
            bandwidths.add(seconds > 0 ? (double) length * messages / seconds : 0.0);
        }
        result.put("Average Elapsed Times", times);
        result.put("Average Bandwidths", bandwidths);
    }

    /**
     * Runs the exchange on one thread per rank; each sample starts when all ranks are ready and
     * ends when all are done. Returns the average seconds of a sample.
     */
    private static double averageSeconds(int[] ranks, int samples, byte[] message, Exchange exchange)
            throws InterruptedException {
        CyclicBarrier barrier = new CyclicBarrier(ranks.length);
        long[] elapsed = new long[1];
        RuntimeException[] failure = new RuntimeException[1];
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < ranks.length; i++) {
            int rank = ranks[i];
            boolean timer = i == 0;
            Thread thread = new Thread(() -> {
                try {
                    for (int s = 0; s < samples; s++) {
                        barrier.await();
                        long start = System.nanoTime();
                        exchange.run(rank, message);
                        barrier.await();
                        if (timer) {
                            elapsed[0] += System.nanoTime() - start;
                        }
                    }
                } catch (InterruptedException | BrokenBarrierException e) {
                    failure[0] = new IllegalStateException("MPI stress test rank " + rank + " stopped", e);
                    barrier.reset();
                }
            }, "StandInServer rank " + rank);
            thread.start();
            threads.add(thread);
        }
        for (Thread thread : threads) {
            thread.join();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        return samples > 0 ? elapsed[0] / 1e9 / samples : 0.0;
    }
}
