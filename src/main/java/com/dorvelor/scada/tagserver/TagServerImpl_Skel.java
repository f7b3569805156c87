/*
 * Receives remote method calls for the tag server over Java RMI and passes each one to a
 * TagServerImpl object. dispatch first checks the interface hash, then installs an input filter on
 * the call's argument stream, then switches on the operation number to one of ten cases. Each case
 * reads its arguments in a fixed order, releases the input stream, calls the matching server
 * method and writes its return value, if it has one, to the result stream. The operations table
 * lists the same ten signatures in the same order as the case numbers, so opnum 0 is connect and
 * opnum 9 is updateCFG_Info.
 */
package com.dorvelor.scada.tagserver;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * Stateless apart from the two static constants, so one instance can serve any number of calls.
 */
public final class TagServerImpl_Skel
        implements Skeleton
{
    /**
     * An entry's position is the operation number that dispatch switches on. Reordering or
     * inserting entries shifts every case against this table and against callers that send those
     * numbers.
     */
    private static final Operation[] operations = new Operation[] {
        new Operation("java.lang.String connect(int, java.lang.String, java.lang.String, int, java.lang.String)"),
        new Operation("void disconnect(java.lang.String)"),
        new Operation("com.dorvelor.scada.tagserver.TagBean doTagRead(java.lang.String)"),
        new Operation("java.lang.String getCFG_InfoArray(int[])[]"),
        new Operation("java.lang.String getInitialisationError(java.lang.String)"),
        new Operation("java.lang.String getTagInfo(java.lang.String)[][]"),
        new Operation("void restartService(java.lang.String)"),
        new Operation("int saveCFG_Info(java.lang.String, java.lang.String, java.lang.String, java.lang.String[], java.lang.String, boolean)"),
        new Operation("boolean saveTagFile(java.lang.String)"),
        new Operation("boolean updateCFG_Info(int, java.lang.String, java.lang.String, java.lang.String)")
    };

    /**
     * Compared with the hash sent on each call. A caller built against a different set of methods
     * sends another value and is refused before any argument is read.
     */
    private static final long interfaceHash = 3336426460580041298L;

    public Operation[] getOperations()
    {
        // Returns a copy of the array, so a caller that writes into the result cannot change the
        // shared static table that defines the numbering.
        return operations.clone();
    }

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
            throws Exception
    {
        // This check runs first, so no argument bytes are read for a call made against a
        // mismatched interface.
        if (hash != interfaceHash) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }

        try {
            // The filter must be in place before the first readObject in any case below. Values
            // read with readInt or readBoolean are primitives rather than objects, and the filter
            // does not check them.
            restrictArgumentTypes(call.getInputStream());
        } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
        }

        // Throws ClassCastException if obj is not a TagServerImpl; this happens before any case
        // runs.
        TagServerImpl server = (TagServerImpl) obj;
        // These result holders are declared once and shared by every case with the same return
        // type. Each case assigns its holder before writing it, so none is ever read unset.
        String returnStr;
        int returnInt;
        boolean returnBool;
        String[] returnStrAry1D;
        String[][] returnStrAry2D;

        switch (opnum)
        {
            case 0:        // connect(int, String, String, int, String)
                {
                    int initOption;
                    String strOPCServerName;
                    String strServerName;
                    int noOfTags;
                    String strTagInfo;

                    try {
                        // Arguments are read in signature order: int, String, String, int, String.
                        // This must match the order the caller wrote them in, or the primitive
                        // reads would consume the wrong bytes.
                        ObjectInput in = call.getInputStream();
                        initOption = in.readInt();
                        strOPCServerName = (String) in.readObject();
                        strServerName = (String) in.readObject();
                        noOfTags = in.readInt();
                        strTagInfo = (String) in.readObject();
                    }
                    catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    }
                    catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    }
                    finally {
                        // In finally, so the input stream is released whether reading succeeded or
                        // threw, and always before the server method is invoked.
                        call.releaseInputStream();
                    }
                    // An exception from the server method is not caught here. It leaves dispatch
                    // through its throws clause, and this path never opens a result stream.
                    returnStr = server.connect(initOption, strOPCServerName, strServerName, noOfTags, strTagInfo);
                    try {
                        // Passing true marks the call as a normal return before the value is
                        // written.
                        ObjectOutput out = call.getResultStream(true);
                        out.writeObject(returnStr);
                    }
                    catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 1:        // disconnect(String)
                {
                    String strGroupName;
                    try {
                        ObjectInput in = call.getInputStream();
                        strGroupName = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    // disconnect returns nothing, so only the call and the result header follow.
                    server.disconnect(strGroupName);
                    try {
                        // Although nothing is written, the result stream is still requested with
                        // true so that the caller receives a normal-return reply.
                        call.getResultStream(true);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 2:        // doTagRead(String)
                {
                    String strGroupName;
                    try {
                        ObjectInput in = call.getInputStream();
                        strGroupName = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    // The TagBean result goes out through writeObject. The filter applies only to
                    // incoming arguments, so it does not restrict this return type.
                    TagBean returnBean = server.doTagRead(strGroupName);
                    try
                    {
                        ObjectOutput out = call.getResultStream(true);
                        out.writeObject(returnBean);
                    }
                    catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 3:        // getCFG_InfoArray(int[])
                {
                    int[] aintPlotID;
                    try {
                        ObjectInput in = call.getInputStream();
                        // This argument passes the filter because its class is exactly
                        // int[].class. A long[] sent here would be rejected, the read would fail
                        // with an IOException, and that exception would be rethrown as
                        // UnmarshalException.
                        aintPlotID = (int[]) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    // returnStrAry1D is used only by this case.
                    returnStrAry1D = server.getCFG_InfoArray(aintPlotID);
                    try {
                        ObjectOutput out = call.getResultStream(true);
                        out.writeObject(returnStrAry1D);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 4:        // getInitialisationError(String)
                {
                    String strGroupName;
                    try {
                        ObjectInput in = call.getInputStream();
                        strGroupName = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    returnStr = server.getInitialisationError(strGroupName);
                    try {
                        ObjectOutput out = call.getResultStream(true);
                        out.writeObject(returnStr);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 5:        // getTagInfo(String)
                {
                    String strGroupName;
                    try {
                        ObjectInput in = call.getInputStream();
                        strGroupName = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    // The two-dimensional result is written as a single object with writeObject.
                    returnStrAry2D = server.getTagInfo(strGroupName);
                    try {
                        ObjectOutput out = call.getResultStream(true);
                        out.writeObject(returnStrAry2D);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 6:        // restartService(String)
                {
                    String strMessage;
                    try {
                        ObjectInput in = call.getInputStream();
                        strMessage = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    // Like disconnect, this returns nothing. Only the normal-return header
                    // follows.
                    server.restartService(strMessage);
                    try {
                        call.getResultStream(true);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 7:        // saveCFG_Info(String, String, String, String[], String, boolean)
                {
                    String strPageID;
                    String strUser;
                    String strTitle;
                    String[] arrOPCs;
                    String objCFG;
                    boolean blnIsPortfolio;
                    try {
                        ObjectInput in = call.getInputStream();
                        strPageID = (String) in.readObject();
                        strUser = (String) in.readObject();
                        strTitle = (String) in.readObject();
                        // A String[] argument is allowed by the filter. It is read in fourth
                        // position, between the title and the configuration string.
                        arrOPCs = (String[]) in.readObject();
                        objCFG = (String) in.readObject();
                        // The boolean is read last, with readBoolean, after all five object
                        // arguments. Moving it would misalign the stream.
                        blnIsPortfolio = in.readBoolean();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    returnInt = server.saveCFG_Info(strPageID, strUser, strTitle, arrOPCs, objCFG, blnIsPortfolio);
                    try {
                        ObjectOutput out = call.getResultStream(true);
                        // The int result is written as a primitive with writeInt, not as an
                        // Integer object.
                        out.writeInt(returnInt);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 8:        // saveTagFile(String)
                {
                    String strTagFileName;
                    try {
                        ObjectInput in = call.getInputStream();
                        strTagFileName = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    // returnBool is reused here and in case 9, because both of these methods
                    // return boolean.
                    returnBool = server.saveTagFile(strTagFileName);
                    try {
                        ObjectOutput out = call.getResultStream(true);
                        out.writeBoolean(returnBool);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 9:        // updateCFG_Info(int, String, String, String)
                {
                    int intPlotID;
                    String strUser;
                    String strTitle;
                    String objCFG;
                    try {
                        ObjectInput in = call.getInputStream();
                        // Unlike case 7, which starts with a String page ID, this case starts with
                        // an int plot ID read as a primitive.
                        intPlotID = in.readInt();
                        strUser = (String) in.readObject();
                        strTitle = (String) in.readObject();
                        objCFG = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    returnBool = server.updateCFG_Info(intPlotID, strUser, strTitle, objCFG);
                    try {
                        ObjectOutput out = call.getResultStream(true);
                        out.writeBoolean(returnBool);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            default:
                // Any opnum outside 0 to 9 has no entry in the operations table and reaches this
                // default.
                throw new UnmarshalException("invalid method number");
        }
    }


    /**
     * Wraps any filter already set on the stream. A deserialised class other than String, String[]
     * or int[] is rejected outright. Allowed classes, and checks that carry no class, are passed
     * to the previous filter, or left UNDECIDED if there is none. If the stream is not an
     * ObjectInputStream, nothing is installed and reads are unfiltered.
     */
    private static void restrictArgumentTypes(ObjectInput in)
    {
        if (in instanceof ObjectInputStream) {
            ObjectInputStream ois = (ObjectInputStream) in;
            // The existing filter is captured before it is replaced, so the new filter adds
            // restrictions to its decisions rather than discarding them.
            final ObjectInputFilter previous = ois.getObjectInputFilter();
            ois.setObjectInputFilter(info -> {
                Class<?> cls = info.serialClass();
                // serialClass is null for checks that concern only depth, references or stream
                // size. Those checks skip the class test and go straight to the previous filter's
                // decision.
                if (cls != null && cls != String.class && cls != String[].class && cls != int[].class) {
                    return ObjectInputFilter.Status.REJECTED;
                }
                return previous != null ? previous.checkInput(info) : ObjectInputFilter.Status.UNDECIDED;
            });
        }
    }
}
