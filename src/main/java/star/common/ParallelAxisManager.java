/*
 * Manages the axes of a parallel-coordinate plot on the client by sending each request to the
 * server as a named command with a property map, then recording the call in the journal. The
 * nested AxisPosition and AxisBoundsAndPosition types add a relative horizontal position to an
 * axis description. Each can turn itself into server properties and into journal arguments.
 * Children are handed out as a sorted copy of the axes. The two batch setters send only the
 * non-null entries to the server but pass the caller's whole list to the journal.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournableArgumentListArg;
import star.base.neo.NeoProperty;
import star.base.neo.NumericNameComparator;
import star.locale.annotation.StarBean;

@StarBean(display = "Coordinates", hint = "Parallel coordinate (axis) manager")
public class ParallelAxisManager extends AxisManagerWithWidget {

    public ParallelAxisManager(ClientServerObjectKey key) {
         super(key);
    }

    @Override
    public Collection<Object> getChildren() {
        // Sorting a fresh copy leaves the collection returned by getAxes in its own order;
        // NumericNameComparator decides the order of the copy.
        ArrayList<Object> orderedAxes = new ArrayList<>(getAxes());
        Collections.sort(orderedAxes, new NumericNameComparator());
        return orderedAxes;
    }

    /**
     * The no-result tag is used only by createAxisNoResult, while the result tag is the one
     * reported as this manager's creation command.
     */
    private static final String CREATE_NO_RESULT_COMMAND = "ParallelAxisManager.createAxisNoResult";
    private static final String CREATE_RESULT_COMMAND = "ParallelAxisManager.createAxis";

    @Override
    String getCreateCommandTag() {
        return CREATE_RESULT_COMMAND;
    }

    @Internal
    public void createAxisNoResult() {
        NeoProperty args = new NeoProperty();
        args.put("AxisManager", this);
        addPending();
        execute(CREATE_NO_RESULT_COMMAND, args);
    }

    protected void journalObjectCreation(Object obj) {
        // Only Axis objects are journaled as createAxis calls; any other created object is ignored
        // without error.
        if (obj instanceof Axis) {
            Axis axis = (Axis) obj;
            methodToJournal("createAxis", axis, Axis.class);
        }
    }


    public static class AxisPosition extends AxisNameJournableArgument {
        public double _relPosition;
        public AxisPosition(String name, double relPos) {
            super(name);
            _relPosition = relPos;
        }
        /**
         * The position is appended after the base arguments, so a journaled entry lists the name
         * fields first and the relative position last.
         */
        void addJournalArgs(List<NeoJournableArgument> args) {
            super.addJournalArgs(args);
            args.add(new NeoDoubleArg(_relPosition));
        }
        NeoProperty convertToProps() {
            NeoProperty obj = super.convertToProps();
            // The position goes on top of the base properties under RelativeXPosition, the key the
            // server command reads alongside the axis name.
            obj.put("RelativeXPosition", _relPosition);
            return obj;
        }
    }

    public void setAxesPositions(java.util.List<AxisPosition> axesPositions) {
        ArrayList<NeoProperty> propList = new ArrayList<>();
        for (AxisPosition apos : axesPositions) {
            // Null entries are dropped from the server list only; a list of nulls sends an empty
            // AxesPositions list.
            if (apos!=null){
                propList.add(apos.convertToProps());
            }
        }
        NeoProperty args = new NeoProperty();
        args.put("ParallelAxisManager", this);
        args.put("AxesPositions", propList);
        // MacroPlaying is true only when the server, its proxy and the proxy's macro state all say
        // so; a missing server or proxy gives false instead of failing.
        args.put("MacroPlaying", (getServer()!=null && getServer().getServerProxy()!=null &&getServer().getServerProxy().isMacroPlaying()));
        final String command = "ParallelAxisManager.setAxesPositions";
        execute(command, args);
        // The journal gets the list exactly as passed, null entries included, after the command
        // has been sent.
        methodToJournal("setAxesPositions", new NeoJournableArgumentListArg(AxisPosition.class, axesPositions));
    }

    public static  class AxisBoundsAndPosition extends AxisBounds {
        public double _relPosition;

        public AxisBoundsAndPosition(String name, double min, boolean isMinAuto, double max, boolean isMaxAuto, double relPos) {
           super(name, min, isMinAuto, max, isMaxAuto);
           _relPosition = relPos;
        }

        /**
         * Copies an existing bounds object through the base copy constructor and then attaches the
         * position, so bounds and position always travel together.
         */
        public AxisBoundsAndPosition(double relPos, AxisBounds bounds) {
           super(bounds);
           _relPosition = relPos;
        }
        void addJournalArgs(List<NeoJournableArgument> args) {
            super.addJournalArgs(args);
            args.add(new NeoDoubleArg(_relPosition));
        }

        NeoProperty convertToProps() {
            NeoProperty obj = super.convertToProps();
            obj.put("RelativeXPosition", _relPosition);
            return obj;
        }
    }

    public void setAxesBoundsAndPositions(java.util.List<AxisBoundsAndPosition> axesBoundsAndPositions) {
        ArrayList<NeoProperty> propList = new ArrayList<>();
        for (AxisBoundsAndPosition aPos : axesBoundsAndPositions) {
            if (aPos!=null){
                propList.add(aPos.convertToProps());
            }
        }
        NeoProperty args = new NeoProperty();
        args.put("ParallelAxisManager", this);
        // Same flow as setAxesPositions, but the entries carry bounds as well and go under
        // AxesInfo instead of AxesPositions.
        args.put("AxesInfo", propList);
        args.put("MacroPlaying", (getServer()!=null && getServer().getServerProxy()!=null &&getServer().getServerProxy().isMacroPlaying()));
        final String command = "ParallelAxisManager.setAxesBoundsAndPositions";
        execute(command, args);
        methodToJournal("setAxesBoundsAndPositions", new NeoJournableArgumentListArg(AxisBoundsAndPosition.class, axesBoundsAndPositions));
    }

    public void respanAxes() {
        // Sends only the manager itself and journals the call with no arguments, so the server
        // alone decides the new spans.
        NeoProperty args = new NeoProperty();
        args.put("ParallelAxisManager", this);
        final String command = "ParallelAxisManager.respanAxes";
        execute(command, args);
        methodToJournal("respanAxes");
    }


}
