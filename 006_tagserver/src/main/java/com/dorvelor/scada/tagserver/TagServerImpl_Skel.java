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

public final class TagServerImpl_Skel
        implements Skeleton
{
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

    private static final long interfaceHash = 3336426460580041298L;

    public Operation[] getOperations()
    {
        try {
            return (Operation[]) operations.clone();
        } catch (Throwable t) {
            throw ((RuntimeException)rethrow(t));
        }
    }

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
            throws Exception
    {
        if (hash != interfaceHash) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }

        try {
            restrictArgumentTypes(call.getInputStream());
        } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
        }

        TagServerImpl server = (TagServerImpl) obj;
        String returnStr;
        int returnInt;
        boolean returnBool;
        String[] returnStrAry1D;
        String[][] returnStrAry2D;

        switch (opnum)
        {
            case 0:        // connect(int, String, String, int, String)
                {
                    int iCurrentRecord;
                    String pNodeID;
                    String pTagFile;
                    int iLicenceExpiry;
                    String pLicenceFile;

                    try {
                        ObjectInput in = call.getInputStream();
                        iCurrentRecord = in.readInt();
                        pNodeID = (String) in.readObject();
                        pTagFile = (String) in.readObject();
                        iLicenceExpiry = in.readInt();
                        pLicenceFile = (String) in.readObject();
                    }
                    catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    }
                    catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    returnStr = server.connect(iCurrentRecord, pNodeID, pTagFile, iLicenceExpiry, pLicenceFile);
                    try {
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
                    String pNodeID;
                    try {
                        ObjectInput in = call.getInputStream();
                        pNodeID = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    server.disconnect(pNodeID);
                    try {
                        call.getResultStream(true);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 2:        // doTagRead(String)
                {
                    String tagRefs;
                    try {
                        ObjectInput in = call.getInputStream();
                        tagRefs = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    TagBean returnBean = server.doTagRead(tagRefs);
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
                    int[] pSQL_IdValues;
                    try {
                        ObjectInput in = call.getInputStream();
                        pSQL_IdValues = (int[]) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    returnStrAry1D = server.getCFG_InfoArray(pSQL_IdValues);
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
                    String pErrorSource;
                    try {
                        ObjectInput in = call.getInputStream();
                        pErrorSource = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    returnStr = server.getInitialisationError(pErrorSource);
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
                    String pNodeID;
                    try {
                        ObjectInput in = call.getInputStream();
                        pNodeID = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    returnStrAry2D = server.getTagInfo(pNodeID);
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
                    String pNodeID;
                    try {
                        ObjectInput in = call.getInputStream();
                        pNodeID = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    server.restartService(pNodeID);
                    try {
                        call.getResultStream(true);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 7:        // saveCFG_Info(String, String, String, String[], String, boolean)
                {
                    String pNewTagInfoData;
                    String pTagInfo;
                    String pIdFieldName;
                    String[] pTagNames;
                    String pTable;
                    boolean bInsert;
                    try {
                        ObjectInput in = call.getInputStream();
                        pNewTagInfoData = (String) in.readObject();
                        pTagInfo = (String) in.readObject();
                        pIdFieldName = (String) in.readObject();
                        pTagNames = (String[]) in.readObject();
                        pTable = (String) in.readObject();
                        bInsert = in.readBoolean();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    returnInt = server.saveCFG_Info(pNewTagInfoData, pTagInfo, pIdFieldName, pTagNames, pTable, bInsert);
                    try {
                        ObjectOutput out = call.getResultStream(true);
                        out.writeInt(returnInt);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            case 8:        // saveTagFile(String)
                {
                    String pTagFileContent;
                    try {
                        ObjectInput in = call.getInputStream();
                        pTagFileContent = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    returnBool = server.saveTagFile(pTagFileContent);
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
                    int iId;
                    String pTagInfo;
                    String pNewLabel;
                    String pTable;
                    try {
                        ObjectInput in = call.getInputStream();
                        iId = in.readInt();
                        pTagInfo = (String) in.readObject();
                        pNewLabel = (String) in.readObject();
                        pTable = (String) in.readObject();
                    } catch (IOException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } catch (ClassNotFoundException e) {
                        throw new UnmarshalException("error unmarshalling arguments", e);
                    } finally {
                        call.releaseInputStream();
                    }
                    returnBool = server.updateCFG_Info(iId, pTagInfo, pNewLabel, pTable);
                    try {
                        ObjectOutput out = call.getResultStream(true);
                        out.writeBoolean(returnBool);
                    } catch (IOException e) {
                        throw new MarshalException("error marshalling return", e);
                    }
                }
                break;
            default:
                throw new UnmarshalException("invalid method number");
        }
    }


    private static void restrictArgumentTypes(ObjectInput in)
    {
        if (in instanceof ObjectInputStream) {
            ObjectInputStream ois = (ObjectInputStream) in;
            final ObjectInputFilter previous = ois.getObjectInputFilter();
            ois.setObjectInputFilter(info -> {
                Class<?> cls = info.serialClass();
                if (cls != null && cls != String.class && cls != String[].class && cls != int[].class) {
                    return ObjectInputFilter.Status.REJECTED;
                }
                return previous != null ? previous.checkInput(info) : ObjectInputFilter.Status.UNDECIDED;
            });
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
