package solaris.any.startupfiles;

import any.common.CollectorException;
import any.common.Logger;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import java.nio.charset.MalformedInputException;

import unix.utils.UnixFile;

public class Utils {
	// collector name
	private final static String COLLECTOR_NAME = "solaris.any.SystemStartupFilesV1";
	// common message catalog
	private final static String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	
	/** A Hashtable holding messages for this collector.*/
	private static Hashtable messages = new Hashtable();
	
	protected final static String UNIX_SHELL = "/bin/sh";
	protected final static String SHELL_FLAG = "-c";
	protected final static String UNIX_LOCALE = "LANG=C";
	//file command
	private final static String FILE_COMMAND = "file";
	// list command
	private final static String LS_COMMAND = "/bin/ls";
	// uname command
	private final static String UNAME_COMMAND = "uname";
	//zone command
	private final static String ZONE_COMMAND = "/usr/bin/zonename";
	//executable
	private final static String EXECUTABLE_TOKEN = "executable";
	//module
	private final static String MODULE_TOKEN = "object module";
	//dynamic library
	private final static String DYNAMIC_LIB_TOKEN = "dynamic lib";
	//shared lib
	private final static String SHARED_OBJECT_TOKEN = "shared object";
	//script
	private final static String SCRIPT_TOKEN = "script";
	
	public final static String HCVHC0002E = "HCVHC0002E";
	public final static String HCVHC0007E = "HCVHC0007E";
	public final static String HCVHC0000E = "HCVHC0000E";
	public final static String HCVHC0006E = "HCVHC0006E";
	// zone name
	public final static String GLOBAL_ZONE = "global";
	
	static{
		messages.put("HCVHC0000E","The {0} collector encountered an exception in the {1} method.  The following exception was not handled: {2}.");
		messages.put("HCVHC0002E","An error occurred reading the file {0}");
		messages.put("HCVHC0006E","An error occurred running the {0} command.");
		messages.put("HCVHC0007E","An error occurred while reading the output from the {0} command.");
		messages.put("HCVHC0030E","An incorrect value {0} for parameter {1} was specified.");
	}
		
	/**
	 * Build a command array that runs the given command and options
	 * through the shell in the C locale.
	 */
	public static String[] createUnixCommand(String command, String options) {
		// The whole command goes into one "sh -c" string, so callers must quote any arguments that
		// could contain shell syntax.
		String cmdArray[] = null;
		String loc_opts = null;
		
		if (options != null) {
			// LANG=C keeps the output of the tools in English, which the callers parse for fixed
			// words such as "script" and "executable".
			loc_opts = UNIX_LOCALE + " " + command + " " + options;
			cmdArray = new String[] 
			  {UNIX_SHELL, SHELL_FLAG, loc_opts};
		} else {
			loc_opts = UNIX_LOCALE + " " + command;
			cmdArray = new String[] 
			  {UNIX_SHELL, SHELL_FLAG, loc_opts};
		}
		return cmdArray;
	}
	
	/**
	 * Utility method to run a command and collect the output from the command.
	 * @param command The command to be run.
	 * @param outData Receives the lines written to standard output.
	 * @param errData Receives the lines written to standard error if the command fails.
	 * @return int The exit value of the command.
	 * @throws CollectorException if the command could not be run or its output
	 * 		could not be read.
	 */
	public static int getOutputFromCommand(String command[], List outData, List errData) throws CollectorException {
		String cmdStr = "";
		String inputLine = null;
		BufferedReader inputReader = null; 
		BufferedReader errorReader = null; 
		InputStreamReader inputStreamReader = null;
		InputStreamReader errorStreamReader = null;
		InputStream inputStream = null;
		InputStream errorStream = null; 
		Process process = null;
		
		if( outData == null ) outData = new ArrayList();
		if( errData == null ) errData = new ArrayList();
		
		for( int x=0; x<command.length; x++ ) {
			cmdStr = cmdStr + command[x] + " ";
		}
		try {
			Logger.getInstance().debug("Executing: "+cmdStr);
			// A one-element array is executed as a single string, which Runtime.exec splits on
			// whitespace.
			if( command.length == 1 ){
				process	= Runtime.getRuntime().exec(command[0]);
			}else{
		    	process = Runtime.getRuntime().exec(command);
	    	}
			inputStream = process.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			inputReader = new BufferedReader(inputStreamReader);
		} catch (IOException ioException) {
			Logger.getInstance().error("Error occured in getOutputFromCommand : "+ioException);
			throw new CollectorException(HCVHC0006E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0006E), new Object[]{cmdStr});
		}
			
		try {
			// Standard output is read to the end before waitFor; if this ordering is changed, the
			// child can block on a full pipe.
			while ((inputLine = inputReader.readLine()) != null) {
		    	outData.add(inputLine);
			}
			
			int exitVal = process.waitFor();
			
			// read the error stream only if the command failed
			if( exitVal != 0 ){
				errorStream = process.getErrorStream();
				errorStreamReader = new InputStreamReader(errorStream);
				errorReader = new BufferedReader(errorStreamReader);
				while (( inputLine = errorReader.readLine()) != null) {
			    	errData.add(inputLine);
				}				
			}
			return exitVal;
		} catch (IOException ioException) {
			Logger.getInstance().error("Error occured in getOutputFromCommand: "+ioException);
			throw new CollectorException(HCVHC0007E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0007E), new Object[]{cmdStr});
		} catch (Exception exception){
			Logger.getInstance().error("Error occured in getOutputFromCommand: "+exception);
			throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"getOutputFromCommand",exception.getClass().getName()});
		} finally {
			if (inputReader != null) {
				try { inputReader.close(); } catch ( Exception exception ) { }
			}
			if (inputStreamReader != null) {
				try { inputStreamReader.close(); } catch ( Exception exception ) { }
			}
			if (inputStream != null) {
				try { inputStream.close(); } catch ( Exception exception ) {	}
			}
			if (errorReader != null) {
				try { errorReader.close(); } catch ( Exception exception ) { }
			}
			if (errorStreamReader != null) {
				try { errorStreamReader.close(); } catch ( Exception exception ) { }
			}
			if (errorStream != null) {
				try { errorStream.close(); } catch ( Exception exception ) {	}
			}
			// The process is destroyed on every path, including after a normal exit.
			if (process != null) process.destroy();
		}

	}
	
	public static String getMessage(String messageKey) {
		// An unknown key yields an empty string rather than null.
		return (messages.get(messageKey) != null) ? messages.get(messageKey).toString() : "";
	}

	/**
	 * Quote a single argument so that the shell passes it on literally.
	 */
	private static String quoteForShell(String value) {
		StringBuffer quoted = new StringBuffer("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				quoted.append("'\\''");
			} else {
				quoted.append(c);
			}
		}
		quoted.append('\'');
		return quoted.toString();
	}

	/**
	 * Read the contents of the passed in file and store each line in an arrayList
	 * 
	 * @throws CollectorException
	 */
	public static List readFile ( String fileName, boolean ignoreCommentLines, char commentChar) throws CollectorException
	{
	    Logger.getInstance().debug("Start reading file: "+fileName);
	    List fileContents = new ArrayList();

	    File file = new File( fileName );
	    if (!file.exists() || !file.canRead()) {
			throw new CollectorException(HCVHC0002E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0002E), new Object[]{fileName});
	    }

	    BufferedReader bufferedReader = null;
	    InputStreamReader inputStreamReader = null;
	    String str = null;
	    boolean malformedExceptionCatched=false;
        try
        {
            inputStreamReader = new FileReader(fileName);
            bufferedReader = new BufferedReader(inputStreamReader);
            while(true){
                try{
                    str = bufferedReader.readLine();
                    if (str == null ) {
		                break;
                    } 
        		    // if the string is just a comment line go get the next string
        		    if ( ignoreCommentLines && str.trim().startsWith(String.valueOf(commentChar))) {
					} else {
			            fileContents.add(str);
			        }
                }
                catch(MalformedInputException ex){
                    // stop here and read the file again below
		    	    Logger.getInstance().error("Error occured in readFile: "+ex);
                    // The decode failure drops everything read so far; the file is then read again
                    // below with RandomAccessFile, which maps each byte to one char instead of
                    // using the default charset.
                    malformedExceptionCatched=true;
                    break;
                }
            }
        }catch(IOException ioException) {
    	    Logger.getInstance().error("Error occured in readFile: "+ioException);
     	    throw new CollectorException(HCVHC0002E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0002E), new Object[]{fileName});
        }catch(Exception exception) {
    	    Logger.getInstance().error("Error occured in readFile: "+exception);
    	    throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"readFile",exception.getClass().getName()});
        }finally{
    	    if (inputStreamReader != null) {
	    	    try{inputStreamReader.close();} catch(Exception ex){}
    	    }
    	    if (bufferedReader != null) {
	    	    try{bufferedReader.close();} catch(Exception ex){}
            }
        }
		    
        if (malformedExceptionCatched){
		    fileContents=new ArrayList();
		    Logger.getInstance().debug("Reading file "+fileName+" after catching MalformedException");
		    //reinitialize  the fileContents and read the files again.
		    RandomAccessFile file1=null;
		    try{
		        file1=new RandomAccessFile(fileName,"r");
			    while (true){
		            try{
                        // RandomAccessFile.readLine turns each byte directly into a char, so this
                        // reading cannot fail on malformed input.
                        str = file1.readLine();
                        if (str == null ) {
		                    break;
                    	} else {
                        // if the string is just a comment line go get the next string
	    	                if ( ignoreCommentLines && str.trim().startsWith(String.valueOf(commentChar))) {
							}else{
					            fileContents.add(str);
					        }
                    	}
		            }
		            catch(IOException ioex){
	    	            Logger.getInstance().error("Error occured in readFile : "+ioex+". Continuing reading file...");
				    	// Caught a IOException while reading the file. 
				    	// Just continue reading the remaining lines of the file.
		            }
			    } 
		    }
		    catch(IOException ioex){
			    throw new CollectorException(HCVHC0002E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0002E), new Object[]{fileName});
		    }
		    catch(Exception ex){
			    // catch all exceptions that we don't know about
			    throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"readFile",ex.getClass().getName()});
		    }
            finally
            {
			    if (file1 != null) {
			    	try {file1.close();} catch ( Exception ex ) { }
			    }
			}
		}  
	    return fileContents;
	}

	/**
	 * Read the whole file into a StringBuffer. The result is taken from
	 * and stored in the passed in cache, keyed by file name.
	 * 
	 * @throws CollectorException
	 */
    public static StringBuffer readFileToStrBuffer ( String fileName, boolean ignoreCommentLines, char commentChar, Map cache) throws CollectorException {
    	// A cached buffer is returned as-is, with no new read; the cache key is the file name
    	// only, so later calls with different comment settings get the same content.
    	StringBuffer cachedContents = (StringBuffer)cache.get(fileName);
    	if (cachedContents != null) return cachedContents;
	    Logger.getInstance().debug("Start reading file: "+fileName);
	    StringBuffer fileContents = new StringBuffer();

	    File file = new File( fileName );
	    if (!file.exists() || !file.canRead()) {
			throw new CollectorException(HCVHC0002E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0002E), new Object[]{fileName});
	    }

	    BufferedReader bufferedReader = null;
	    InputStreamReader inputStreamReader = null;
        StringBuffer str = null;
	    boolean malformedExceptionCatched=false;
        try
        {
            inputStreamReader = new FileReader(fileName);
            bufferedReader = new BufferedReader(inputStreamReader);
            while(true){
                try{
	    	    	int readchars;
	    			char[]buffer = new char[8192];
                    str = new StringBuffer();
					// In this first read comment lines are kept even when ignoreCommentLines is
					// true; they are removed only in the fallback read below.
					if ((readchars = bufferedReader.read(buffer)) != -1) {
						str.append(buffer, 0, readchars);
					} else {
                    	break;
                    }
       		    fileContents.append(str);
                }
                catch(MalformedInputException ex){
                    // stop here and read the file again below
		    	    Logger.getInstance().error("Error occured in readFile: "+ex);
                    malformedExceptionCatched=true;
                    break;
                }
            }
        }catch(IOException ioException) {
    	    Logger.getInstance().error("Error occured in readFile: "+ioException);
     	    throw new CollectorException(HCVHC0002E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0002E), new Object[]{fileName});
        }catch(Exception exception) {
    	    Logger.getInstance().error("Error occured in readFile: "+exception);
    	    throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"readFile",exception.getClass().getName()});
        }finally{
    	    if (inputStreamReader != null) {
	    	    try{inputStreamReader.close();} catch(Exception ex){}
    	    }
    	    if (bufferedReader != null) {
	    	    try{bufferedReader.close();} catch(Exception ex){}
            }
        }
		    
        if (malformedExceptionCatched){
		    fileContents = new StringBuffer();
		    Logger.getInstance().debug("Reading file "+fileName+" after catching MalformedException");
		    //reinitialize  the fileContents and read the files again.
		    RandomAccessFile file1=null;
		    try{
		        file1=new RandomAccessFile(fileName,"r");
			    while (true){
		            try{
                        str = new StringBuffer();
                        String s = file1.readLine();
                        if (s == null) {
		                    break;
                    	} else {
                    		str.append(s);
                        // if the string is just a comment line go get the next string
	    	                if ( ignoreCommentLines && str.toString().trim().startsWith(String.valueOf(commentChar))) {
							}else{
					            // The fallback read ends every line with "\n", whatever line
					            // ending the file used.
					            fileContents.append(str).append("\n");
					        }
                    	}
		            }
		            catch(IOException ioex){
	    	            Logger.getInstance().error("Error occured in readFile : "+ioex+". Continuing reading file...");
				    	// Caught a IOException while reading the file. 
				    	// Just continue reading the remaining lines of the file.
		            }
			    } 
		    }
		    catch(IOException ioex){
			    throw new CollectorException(HCVHC0002E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0002E), new Object[]{fileName});
		    }
		    catch(Exception ex){
			    // catch all exceptions that we don't know about
			    throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"readFile",ex.getClass().getName()});
		    }
            finally
            {
			    if (file1 != null) {
			    	try {file1.close();} catch ( Exception ex ) { }
			    }
			}
		}  
        cache.put(fileName, fileContents);
	    return fileContents;

    }
	
	/**
	 * check for solaris 10
	 * 
	 * @throws CollectorException
	 */
	public static boolean isSolaris10() throws CollectorException {
		boolean isSolaris10 = false;
		
		// Check if we're running on a Solaris platform
		String osName = System.getProperty("os.name");
		// On any platform other than SunOS the answer is false and no command is run.
		if (osName.equalsIgnoreCase("SUNOS")) {
			try {
				String command[] = Utils.createUnixCommand(UNAME_COMMAND,"-r");
				List outData = new ArrayList();
				int exitVal = getOutputFromCommand(command, outData, new ArrayList());

				if (exitVal == 0){
					String response = null;
					if (!outData.isEmpty()){
						response = ((String)outData.get(0)).trim();
						// response will be like 5.10 
						int dotLocation = response.indexOf('.');
						if (dotLocation != -1){
							// Only the part after the first dot is compared, so "5.10" gives 10
							// and counts, while "5.9" gives 9 and does not; "5.10.1" fails to
							// parse and yields false.
							String trailer = response.substring(dotLocation+1);
							try{
								if (Double.valueOf(trailer).doubleValue()>=10d) {
									isSolaris10 = true;
								}
							} catch (Exception m_e){
								Logger.getInstance().error("Error occured in isSolaris10: "+m_e);
							}
						} else {
							Logger.getInstance().error("No '.' found in 'uname -r' command output!");
						}
					} else {
						Logger.getInstance().error("Invalid output received from 'uname -r' command!");
					}
				} else{
					Logger.getInstance().error("Exit value from 'uname -r' is not 0!");
				}
			} catch (Exception e) {
				Logger.getInstance().error("Error occured in isSolaris10: "+e);
				throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"isSolaris10",e.getClass().getName()});
			}
		}else{
			Logger.getInstance().debug("Not on Solaris platform");
		}
		
		return isSolaris10;
	}
	
	/**
	 * Collect the existing files referenced by absolute path in the script
	 * and store them in the script bean.
	 * 
	 * @param scriptBean the script to scan
	 * @param excludedFiles canonical names of files to leave out
	 * @param permissionsFilter not used
	 * @param fileResultMap cache of file beans keyed by name
	 * @return the passed in script bean
	 * @throws CollectorException
	 */
	public static ScriptBean getFilesFromScript(ScriptBean scriptBean, List excludedFiles, String permissionsFilter, Map fileResultMap) throws CollectorException {
		List processedFiles = new ArrayList();
		List fileContents = new ArrayList();
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try {
			fileReader = new FileReader(scriptBean.getName());

			bufferedReader = new BufferedReader(fileReader);
			StreamTokenizer streamTokenizer = new StreamTokenizer(bufferedReader);

			// '/', '-' and '.' are word characters so that a whole path such as /etc/init.d/x
			// stays one token; quotes, brackets and shell punctuation split tokens.
			streamTokenizer.wordChars('/', '/');
			streamTokenizer.wordChars('-', '-');
			streamTokenizer.wordChars('.', '.');
			streamTokenizer.whitespaceChars('[', '[');
			streamTokenizer.whitespaceChars(']', ']');
			streamTokenizer.whitespaceChars('(', ')');
			streamTokenizer.whitespaceChars(')', ')');
			streamTokenizer.whitespaceChars(',', ',');
			streamTokenizer.whitespaceChars(':', ':');
			streamTokenizer.whitespaceChars(';', ';');
			streamTokenizer.whitespaceChars('\'', '\'');
			streamTokenizer.whitespaceChars('"', '"');
			streamTokenizer.whitespaceChars('`', '`');
			streamTokenizer.whitespaceChars('<','<');
			streamTokenizer.whitespaceChars('>','>');

			// Text after '#' is ignored, so paths in comments are not collected.
			streamTokenizer.commentChar('#');
			while (streamTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
				if (StreamTokenizer.TT_WORD == streamTokenizer.ttype) {
					String fileName = streamTokenizer.sval;
	
					// A name already present in fileResultMap is reused even when it is relative
					// or excluded; it is only compared against names seen in this script.
					FileBean fileBean = (FileBean)fileResultMap.get(fileName); 
					if (fileBean != null && !processedFiles.contains(fileName)) {
					    processedFiles.add(fileName);
					    fileContents.add(fileBean);
					} else if (fileName.charAt(0) == '/' 
					    && !fileName.endsWith("*") ){
						File file = new File(fileName);
						if (file.exists() && (!file.isDirectory())){
							String canonicalName = file.getCanonicalPath();
							// Exclusion compares the canonical path, so a symbolic link to an
							// excluded file is also excluded.
							if (excludedFiles != null && excludedFiles.contains(canonicalName)){
								// exclude this from both lists
								Logger.getInstance().debug("File "+canonicalName+" exits in the excluded files list");
								
							} else if (!processedFiles.contains(canonicalName)){
							    Logger.getInstance().debug("File "+canonicalName+" added to the list");
								processedFiles.add(canonicalName);
								fileBean = new FileBean();
								fileBean.setName(file.getAbsolutePath());
								fileBean.setFileExists(true);
								fileBean.setFileOrigin(scriptBean.getFileOrigin());
								fileBean.setCanonicalName(canonicalName);
								// The new bean is shared through fileResultMap under its canonical
								// name, so later scripts reuse it.
								fileResultMap.put(canonicalName,fileBean);
								fileContents.add(fileBean);
							}
						}
					}
				}
			}
			scriptBean.setFiles(fileContents);
		} catch (Exception m_e) {
			throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"getFilesFromScript",m_e.getClass().getName()});
		} finally {
			if (bufferedReader != null){
				try{
					bufferedReader.close();
				} catch (IOException e){
					Logger.getInstance().error("Error closing BufferedReader for "+scriptBean.getName()+": "+e);
				}
			}
			if (fileReader != null) {
				try{
					fileReader.close();
				} catch (IOException e){
					Logger.getInstance().error("Error closing BufferedReader for "+scriptBean.getName()+": "+e);
				}
			}
		}

		return scriptBean;
	}
	
	/**
	 * Set the permissions, owner and group of the passed in bean.
	 * The attributes are taken from fileResultMap if present, otherwise
	 * they are read from the file; either way they are stored in fileResultMap.
	 * @param bean
	 * @return the passed in bean
	 */
	public static FileBean retrievePermissions(FileBean bean,String fileAttributes,Map fileResultMap) throws CollectorException {
		try {
			Object details[] = null;

			// fileResultMap holds detail arrays keyed by name; a null entry is treated as missing
			// and the attributes are read again.
			if (fileResultMap.get(bean.getName())!= null){
				details = (Object[]) fileResultMap.get(bean.getName());
			} else {
				String canonicalName = new File(bean.getName()).getCanonicalPath();
				details = (Object[]) UnixFile.getAttributes(new File(canonicalName), fileAttributes, null, null, true, true);
			}
			if (details != null) {
				// The detail array layout is: [1] text perms, [2] octal perms, [3] owner, [4]
				// group.
				bean.setTextPerms((String)details[1]);
				bean.setOctalPerms((String)details[2]);
				bean.setOwner((String)details[3]);
				bean.setGroup((String)details[4]);
			} else {
				// no details: leave all the fields null
				bean.setTextPerms(null);
				bean.setOctalPerms(null);
				bean.setOwner(null);
				bean.setGroup(null);
				
			}
			// Null details are cached too, but because a null entry counts as missing they are
			// looked up again on the next call.
			fileResultMap.put(bean.getName(),details);

		} catch (IOException e) {
			Logger.getInstance().error("Error occured in retrievePermissions: "+e);
			throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"getFilesFromScript",e.getClass().getName()});
		} catch (Exception m_e) {
			Logger.getInstance().error("Error occured in retrievePermissions: "+m_e);
			throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"getFilesFromScript",m_e.getClass().getName()});
		}
		
		return bean;
	}

	/**
	 * Initialize a Message for each table of the passed in collector.  
	 * 
	 * @param aCollector
	 * @return Message[] The initialized Messages.
	 */
	public static Message[] prepareReturnMessages(CollectorV2 aCollector,String[] tableNames) {
		Message[] retMsg = null;
		
		// Tables are matched to names by index, so tableNames must be in the same order as
		// aCollector.getTables() and no longer than it.
		Vector[] colsInTab = new Vector[tableNames.length];
		CollectorV2.CollectorTable[] jactables = aCollector.getTables();
		
		// initialize the Messages
		retMsg = new Message[tableNames.length];

		for (int z = 0; z < tableNames.length; z++) {
			// create the message
			retMsg[z]= new Message(tableNames[z]);
			// get the columns for the table
			colsInTab[z] = jactables[z].getColumns();

			// put the columns in the string array
			String[] colName = new String[colsInTab[z].size()];
			for (int k = 0; k < colsInTab[z].size(); k++) {
				colName[k] = ((CollectorV2.CollectorTable.Column)colsInTab[z].elementAt(k)).getName();
			}

			// add the columns to the Message
			retMsg[z].getDataVector().addElement(colName);

		}
		return retMsg;
	}

	/****
	 * Set ScriptBean "isScript" feature based on
	 * the output of the 'file' command.
	 * If the 'file' command fails then use the
	 * old algoritm to determine whether
	 * or not the passed in file can be executed as a
	 * shell script. 
	 */
	public static void determineScripts(List scriptBeans) throws CollectorException {
		String[] command = null;
		int x=0;
		int y=0;
		
		List scriptBeansCP = new ArrayList();
		for( x=0; x < scriptBeans.size(); x++ ) {
			ScriptBean myScriptBean = (ScriptBean)scriptBeans.get(x);
			// Beans with empty names are marked as non-scripts and never passed to the file
			// command.
			if( myScriptBean.getName().length() > 0 ) {
				scriptBeansCP.add(myScriptBean);
			} else {
				myScriptBean.setScript(false);
			}
		}
		x = y = 0;
		while( x < scriptBeansCP.size() ){
			StringBuffer nameBuf = new StringBuffer();
			// Names are sent in batches of roughly 16000 characters to keep each shell command
			// line bounded; the last name may take a batch past that limit.
			while( nameBuf.length() < 16000 && x < scriptBeansCP.size() ) {
			    ScriptBean myScriptBean = (ScriptBean)scriptBeansCP.get(x);
			    String name = myScriptBean.getName();
			    nameBuf.append(quoteForShell(name)).append(' ');
			    x ++;
			}
			command = Utils.createUnixCommand(FILE_COMMAND,nameBuf.toString());
		
			List outData = new Vector();
		    List errData = new Vector();
		    int exitVal = Utils.getOutputFromCommand(command, outData, errData);
		
		    if( exitVal == 0 ) {
		    	for( int z = 0; z < outData.size(); z++ ){
		        	String line = (String)outData.get(z);
		        	int colonLoc = line.indexOf(':');
		        	line = line.substring(colonLoc+1).trim();
		        	int scriptLoc = line.indexOf(Utils.SCRIPT_TOKEN);
		        	// Output lines are matched to beans by position, which assumes the file
		        	// command prints exactly one line per name, in order; y runs across all
		        	// batches.
		        	ScriptBean myScriptBean = (ScriptBean) scriptBeansCP.get(y);
		        	y ++;
		        	myScriptBean.setScript(scriptLoc != -1);
		    	}
		    } else {
		    	// cannot use the file command for some reason
		    	// use old method to determine if a file is a script
		    	for( ; y < x; y++ ) {
		    	    ScriptBean myScriptBean = (ScriptBean)scriptBeansCP.get(y);
		    	    myScriptBean.setScript(Utils.isShellScript(myScriptBean.getName()));
		    	}
		    }
		}
	}

	/****
	 * Set FileBean "isExecutable" feature based on
	 * the output of the 'file' command.
	 * If the 'file' command fails then use the
	 * old algoritm to determine whether
	 * or not the passed in file can be executed as a
	 * program. 
	 */
	public static void retrieveExecutables(List fileBeans) throws CollectorException {
		String[] command = null;
		int x=0;
		int y=0;

		while( x < fileBeans.size() ){
			StringBuffer nameBuf = new StringBuffer();
			while( nameBuf.length() < 16000 && x < fileBeans.size() ) {
			    FileBean fileBean = (FileBean)fileBeans.get(x);
			    String name = fileBean.getName();
			    nameBuf.append(quoteForShell(name)).append(' ');
			    x ++;
			}
			command = Utils.createUnixCommand(FILE_COMMAND,nameBuf.toString());
		
			List outData = new Vector();
		    List errData = new Vector();
		    int exitVal = Utils.getOutputFromCommand(command, outData, errData);


		    if (exitVal == 0) {
		    	for( int z = 0; z < outData.size(); z ++ ){
		        	String line = (String)outData.get(z);
		        	// Output lines are matched to beans by position, which assumes one output line
		        	// per file, in order, across all batches.
		        	FileBean fileBean = (FileBean) fileBeans.get(y);
		        	int colonLoc = line.indexOf(':');
		        	if( colonLoc != -1 ) {
		        	    line = line.substring(colonLoc+1).trim();
		        	}
		        	y++;
		        	int isExecutableOffset = line.indexOf(Utils.EXECUTABLE_TOKEN);

		        	int isExecModuleOffset = line.indexOf(Utils.MODULE_TOKEN);

		        	int isDynLibOffset = line.indexOf(Utils.DYNAMIC_LIB_TOKEN);

		        	int isScriptOffset = line.indexOf(Utils.SCRIPT_TOKEN);

		        	int isSharedObjOffset = line.indexOf(Utils.SHARED_OBJECT_TOKEN);

		        	// A file counts as executable if its type mentions an executable, object
		        	// module, dynamic library, script or shared object.
		        	if (isExecutableOffset != -1
		        	    || isExecModuleOffset != -1
		        	    || isDynLibOffset != -1
		        	    || isScriptOffset != -1
		        	    || isSharedObjOffset != -1) {
		        	    fileBean.setExecutable(true);
		        	} else {
		        	    fileBean.setExecutable(false);
		        	}
		    	}
		    } else {
		    	// cannot use the file command for some reason
		    	// use old method to determine if a file is executable
		    	for( ; y < x; y++ ) {
		    	    FileBean fileBean = (FileBean)fileBeans.get(y);
		    	    fileBean.setExecutable(Utils.isExecutable(fileBean.getName()));
		    	}
		    }
		}
	}

	
	public static void retrievePermissions(List fileBeans,String fileAttributes) throws CollectorException {
		Map fileOutputData = new HashMap();
		boolean pathError = false;
		String[] command = null;
		Object details[] = null;
		int x=0;
		Map resultMap = new HashMap(); 
		while( x < fileBeans.size() ){
			// list the files in batches with ls -la; if ls fails
			// the files are handled one by one below
			StringBuffer nameBuf = new StringBuffer(" -la ");
			while( nameBuf.length() < 16000 && x < fileBeans.size() ) {
			    FileBean fileBean = (FileBean)fileBeans.get(x);
			    String name = fileBean.getName();
			    nameBuf.append(quoteForShell(name)).append(' ');
			    x ++;
			}
			command = Utils.createUnixCommand(LS_COMMAND,nameBuf.toString());
		
			List outData = new Vector();
		    List errData = new Vector();
		    int exitVal = Utils.getOutputFromCommand(command, outData, errData);


		    if (exitVal == 0) {
				StringTokenizer tokenizer;
				try {
			    	for( int z = 0; z < outData.size(); z ++ ){
						String line = (String)outData.get(z);
						if( line.length() == 0 ) continue;
						tokenizer = new StringTokenizer(line);
						details = new Object[7];
						String temp =  tokenizer.nextToken();
						// ls may print the mode as 10 characters or 11 with an extra marker;
						// padding to 11 keeps the length that permission filters are checked
						// against.
						if( temp.length() < 11 ) temp = temp + " ";

						details[1] = temp;// textPerms
						details[2] = UnixFile.getOctalPerms((String)details[1]);
						temp = tokenizer.nextToken(); // number of links
						details[3] = tokenizer.nextToken(); // owner
						details[4] = tokenizer.nextToken(); // group
						temp = tokenizer.nextToken(); // size
						// For device files ls prints "major, minor" in place of the size, so a
						// token ending in ',' means there is no size.
						if( !temp.endsWith(",") ){
						    try{
							details[5] = Long.valueOf(temp);
						    } catch (NumberFormatException e) {
						    	Logger.getInstance().error("Error occured in retrievePermissions: "+e);
						    }
						} else {
						    // the file is a device
						    details[5] = null;
						}
						// skip the date fields up to the file name
						while (tokenizer.hasMoreTokens()) {
						    temp = tokenizer.nextToken();
						    if( temp.startsWith("/") ){
						   	    break;
						    }
						}
						details[0] = temp; // canonical name
						// Anything left after the name is the " -> target" part of a symbolic
						// link; the last token is kept as the target.
						if( tokenizer.hasMoreTokens() ) {  
						    // the file is a symbollic link
						    while( tokenizer.countTokens() != 1 ){
						    	tokenizer.nextToken();
						    }
						    details[6] = tokenizer.nextToken(); // name the symbolic link points to
						}
						
						// For a symbolic link the attributes of its target are stored under the
						// link's own name, and the attribute filter is not applied.
						if( details[1].toString().charAt(0) == 'l' ) {
							// symbolic link: take the attributes of its target,
							// dealing with relative symbolic links
						    String targetStr = details[6].toString();
						    String canonStr = Utils.resolveRelativePath( details[0].toString(), targetStr );
						    FileBean fileBean = new FileBean();
						    fileBean.setName(canonStr);
						    FileBean resultBean = Utils.retrievePermissions(fileBean,fileAttributes,resultMap);
						    
							details[1] = resultBean.getTextPerms(); // text perms;
							details[2] = resultBean.getOctalPerms(); // octal perms
							
							// owner.
							details[3] = resultBean.getOwner();
							
							// group.
							details[4] = resultBean.getGroup();

							fileOutputData.put(details[0],details);
						} else if( !(fileAttributes != null && !Utils.fileAttributeMatch(details,fileAttributes,null,null)) ){
							// no symbolic link and the file matches the criteria
							fileOutputData.put(details[0],details);
							
						} else {
							fileOutputData.put(details[0],null);
						}
					}
				} catch (LocalizedException ex) {
					Logger.getInstance().error("Error occured in retrievePermissions: "+ex);
					throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"resolveRelativePath",ex.getClass().getName()});
			    }
			} else {
				// if we can't get the permissions from ls, get them from each file individually
				pathError = true;
				break;
			}
		}
		
		// Now we have all the permissions in fileOutputData
		// Loop through fileBeans and get the data from fileOutputData 
		if (!pathError) {
		    for (int p = 0; p < fileBeans.size(); p++) {
				FileBean fileBean = (FileBean)fileBeans.get(p);
				// Lookup is by the bean's name exactly as ls printed it, so a name that ls prints
				// differently ends up with null fields.
				Object value = fileOutputData.get(fileBean.getName());
			    if (value != null) {
					details = (Object[])value;
					fileBean.setTextPerms((String)details[1]);
					fileBean.setOctalPerms((String)details[2]);
					fileBean.setOwner((String)details[3]);
					fileBean.setGroup((String)details[4]);
			    } else {
					// no details: leave all the fields null
					fileBean.setTextPerms(null);
					fileBean.setOctalPerms(null);
					fileBean.setOwner(null);
					fileBean.setGroup(null);
			    }
		    }
		} else  {
			// go get each file individually
			for( int p = 0; p < fileBeans.size(); p ++ ){
			    FileBean fileBean = (FileBean)fileBeans.get(p);
			    Utils.retrievePermissions(fileBean,fileAttributes,resultMap);
			}	
		}
	}


	/****
	 * Check if the file provided as an argument is a shell script
	 * We use the file command to determine this
	 */
	public static boolean isShellScript(String fileName) throws CollectorException {
		boolean isScript = false;

		try{
			String command[] = Utils.createUnixCommand(FILE_COMMAND,quoteForShell(fileName));
			
		    List outData = new Vector();
		    List errData = new Vector();
		    int exitVal = Utils.getOutputFromCommand(command, outData, errData);
			
			
		    if (exitVal == 0) {
		    	String response = (String)outData.get(0);
		    	Logger.getInstance().debug(fileName+" has type: "+response);

		    	if (response.trim().indexOf(Utils.SCRIPT_TOKEN) != -1){
		    	    isScript = true;
		        }
		    } else {
				Logger.getInstance().error(" Exit code from 'file' command is not 0!");
		    }

		} catch (CollectorException e) {
			Logger.getInstance().error("Error occured in isShellScript: "+e);
			throw e;
		} catch (Exception m_e){
			Logger.getInstance().error("Error occured in isShellScript: "+m_e);
			throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"isShellScript",m_e.getClass().getName()});
		}
		return isScript;
	}

	/****
	 * Check if the file provided as an argument is an executable program
	 * We use the file command to determine this
	 */
	public static boolean isExecutable(String fileName) throws CollectorException {
		boolean isExecutable = false;

		try{
			String command[] = Utils.createUnixCommand(FILE_COMMAND,quoteForShell(fileName));
		    List outData = new Vector();
		    List errData = new Vector();
		    int exitVal = Utils.getOutputFromCommand(command, outData, errData);

		    if (exitVal == 0) {
		    	if (outData.size() > 0) {
					String response = ((String)outData.get(0)).trim();
	
					int isExecutableOffset = response.indexOf(Utils.EXECUTABLE_TOKEN);
		
					int isExecModuleOffset = response.indexOf(Utils.MODULE_TOKEN);
		
					int isDynLibOffset = response.indexOf(Utils.DYNAMIC_LIB_TOKEN);
		
					int isScriptOffset = response.indexOf(Utils.SCRIPT_TOKEN);
		
					int isSharedObjOffset = response.indexOf(Utils.SHARED_OBJECT_TOKEN);
					
					if (isExecutableOffset != -1 || isExecModuleOffset != -1
					    || isDynLibOffset != -1 || isScriptOffset != -1
					    || isSharedObjOffset != -1) {
					    isExecutable = true;
					}
		    	} else {
		    	    Logger.getInstance().warn("File type for "+fileName+" not retrieved!");
		    	}
		    } else {
				Logger.getInstance().error(" Exit code from 'file' command is not 0!");
		    }

		} catch (CollectorException e) {
			Logger.getInstance().error("Error occured in isExecutable: "+e);
			throw e;
		} catch (Exception m_e){
			Logger.getInstance().error("Error occured in isExecutable: "+m_e);
			throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"isExecutable",m_e.getClass().getName()});
		}
		return isExecutable;
	}

	public static boolean isGlobalZone() throws CollectorException {
		File zoneCommandFile = new File(Utils.ZONE_COMMAND) ;
		// Without the zonename command the host is treated as not being the global zone.
		if (!zoneCommandFile.exists()){
			// no zonename command, so there are no zones
			return false;
		}
		String command[] = Utils.createUnixCommand(Utils.ZONE_COMMAND,null);
		List outData = new ArrayList();
		List errData = new ArrayList();
		int exitVal = Utils.getOutputFromCommand(command, outData, errData);

		if (exitVal == 0) {
			// Valid output is exactly one line; anything else is an error rather than a false
			// result.
			if (outData.size() == 1) {
				String zoneName = ((String)outData.get(0)).trim();

				Logger.getInstance().debug("Curent zone: "+zoneName);

				return Utils.GLOBAL_ZONE.equals(zoneName);
			} else {
				Logger.getInstance().error("Output from 'zonename' command is not valid!");
				throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"isExecutable","Output from 'zonename' command is not valid!"});
			}
	    } else {
			Logger.getInstance().error(" Exit code from 'zonename' command is not 0!");
			throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"isExecutable","Output from 'zonename' command is not valid!"});
	    }
	}
	
	private static String resolveRelativePath (String source, String target) throws CollectorException {
		String result=null;

		try {
		    // A relative link target is resolved against the directory containing the link; an
		    // absolute target is returned unchanged.
		    if( target.charAt(0) != '/' ){
				// construct a file object for the source
				File f = new File(source);
				// get the source's parent
				if (!f.isDirectory())
				    f = f.getParentFile();
				// construct a new file with a source's parent and a target path
				f = new File(f, target);
				// get the canonical name
				try {
				    // If canonicalisation fails the result is null.
				    result = f.getCanonicalPath();
				} catch (Exception e) {
			    	Logger.getInstance().error("Error occured in resolveRelativePath: "+e);
				}
		    } else {
			    result = target;
		    }
		} catch (Exception m) {
			Logger.getInstance().error("Error occured in resolveRelativePath: "+m);
			throw new CollectorException(HCVHC0000E, COMMON_MESSAGE_CATALOG, Utils.getMessage(HCVHC0000E), new Object[]{COLLECTOR_NAME,"resolveRelativePath",m.getClass().getName()});
		}

		return result;
	}

	/**
	 * Indicates whether a particular file matches the input parameters.
	 * 
	 * @param details
	 * @param permissions
	 * @param owner
	 * @param group
	 * @return true if the file matches
	 * @throws LocalizedException if a permission string is not valid
	 */
	private static boolean fileAttributeMatch (Object[] details, String permissions, String owner, String group) throws LocalizedException {
		boolean match = false;
	
		// Compare file to match permissons.
		if (!match && permissions != null) {
		
		    // break up the permissions by comma
		    // and build up a vector of these strings
		    // checking for errors as we go along
		    Vector perms = new Vector();
		    StringTokenizer strTok = new StringTokenizer(permissions, ",", false);
	
		    // The negation flag applies to the whole filter list: one leading '!' on any entry
		    // changes how every entry is treated.
		    boolean negation = false;
	
		    while (strTok.hasMoreTokens()) {
				String permToken = strTok.nextToken().trim();
				String perm = permToken;
				if (permToken.startsWith("!")) {
				    perm = permToken.substring(1);
				    negation = true;
				}
				if (perm.length() != 11) {
				    throw new LocalizedException("HCVUU0001E", "unix.utils.unixFileMessages", "The permission string specified, [{0}], is not the correct length.", new Object[]{permToken});
				}
		
				char fileType = perm.charAt(0);
				// A permission filter must be 11 characters: a type character, nine rwx-style
				// characters and one more character; '?' matches any value at that position.
				if ("-d/l@cbmsp|=nD>?".indexOf(fileType) == -1) {
				    throw new LocalizedException("HCVUU0002E","unix.utils.unixFileMessages","The value specified in the permission string for the file type, [{0}], is not valid.",new Object[]{""+fileType});
				}
		
				char ownerRead = perm.charAt(1);
				if (ownerRead!= '-' && ownerRead != 'r' && ownerRead != '?') {
				    throw new LocalizedException("HCVUU0003E", "unix.utils.unixFileMessages", "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",		new Object[] { "owner", "read", "" + ownerRead });
				}
		
				char ownerWrite = perm.charAt(2);
				if (ownerWrite != '-' && ownerWrite != 'w' && ownerWrite != '?') {
				    throw new LocalizedException("HCVUU0003E", "unix.utils.unixFileMessages", "The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].", new Object[] { "owner", "write", "" + ownerWrite });
				}
		
				char ownerExec = perm.charAt(3);
				if (ownerExec != '-' && ownerExec != 'x' && ownerExec != 's' &&	ownerExec != 'S' && ownerExec != '?') {
				    throw new LocalizedException("HCVUU0003E", "unix.utils.unixFileMessages",	"The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",	new Object[] { "owner", "execute", "" + ownerExec });
				}
		
				char groupRead = perm.charAt(4);
				if (groupRead != '-' && groupRead != 'r' && groupRead != '?') {
				    throw new LocalizedException("HCVUU0003E", "unix.utils.unixFileMessages",	"The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",	new Object[] { "group", "read", "" + groupRead });
				}
		
				char groupWrite = perm.charAt(5);
				if (groupWrite != '-' && groupWrite != 'w' && groupWrite != '?') {
				    throw new LocalizedException("HCVUU0003E", "unix.utils.unixFileMessages",	"The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",	new Object[] { "group", "write", "" + groupWrite });
				}
		
				char groupExec = perm.charAt(6);
				if (groupExec != '-' && groupExec != 'x' && groupExec != 's' &&
				    groupExec != 'S' && groupExec != '?' && groupExec != 'l') {
					throw new LocalizedException("HCVUU0003E", "unix.utils.unixFileMessages",	"The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",	new Object[] { "group", "execute", "" + groupExec });
				}
		
				char otherRead = perm.charAt(7);
				if (otherRead != '-' && otherRead != 'r' && otherRead != '?') {
				    throw new LocalizedException("HCVUU0003E", "unix.utils.unixFileMessages",	"The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",	new Object[] { "other", "read", "" + otherRead });
				}
		
				char otherWrite = perm.charAt(8);
				if (otherWrite != '-' && otherWrite != 'w' && otherWrite != '?') {
					    throw new LocalizedException("HCVUU0003E", "unix.utils.unixFileMessages",	"The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",	new Object[] { "other", "write", "" + otherWrite });
				}
		
				char otherExec = perm.charAt(9);
				if (otherExec != '-' && otherExec != 'x' && otherExec != 't' && otherExec != 'T' && otherExec != '?') {
					    throw new LocalizedException("HCVUU0003E", "unix.utils.unixFileMessages",	"The file attribute specified for {0}  {1} is not valid. The unrecognized value is: [{2}].",	new Object[] { "other", "execute", "" + otherExec });
				}
			
				perms.add(permToken);
		    }
		    
		    boolean foundPerms = false;
		    // check if any of the file permissions are a match for files to retrieve
		    // check each permission set in the filter against the file
		    for (int itr = 0; itr < perms.size(); itr++) {
				String filePerms = (String)perms.elementAt(itr);
	
				// Once any filter is negated, only the negated filters are compared, and the
				// result is inverted below, so "!A,!B" matches a file that matches neither A nor
				// B.
				if (filePerms.startsWith("!")) {
				    filePerms = filePerms.substring(1);
				} else if (negation) {
				    // if any of the permissions in the permission string were negated,
				    //   then the non-negated ones are skipped.
				    continue;
				}
	
				int k;
				for (k = 0; k < filePerms.length(); k++) {
				    // Comparison is by position against the ls text permissions, and '?' in the
				    // filter matches any character there.
				    if ((((String)details[1]).charAt(k) == filePerms.charAt(k) || filePerms.charAt(k) == '?')) {
					// this is okay as the chars in each string are equal or there is a wildcard
				    } else {
				    	break;
				    }
				}
	
				if (k == filePerms.length()) {
				    foundPerms = true;
				    break;
				}
		    }
	
		    if (negation) {
		    	if (foundPerms) {
		    	    foundPerms = false;
		    	} else {
		    	    foundPerms = true;
		    	}
		    }
	
		    match |= foundPerms;
		}

		// Compare file to match owners.
		if (!match && owner != null) {		
		    // break up the owners by comma
		    // and build up a vector of these strings
		    Vector owners = new Vector();
		    StringTokenizer strTok = new StringTokenizer(owner, ",", false);
	
		    boolean negationOwner = false;
	
		    while (strTok.hasMoreTokens()) {
				String s = strTok.nextToken().trim();
				// As with permissions, a single negated owner makes the non-negated owners be
				// ignored.
				if (!negationOwner) {
				    if (s.startsWith("!")) {
				    	negationOwner = true;
				    }
				}
				owners.add(s);
		    }
	
		    // check each owner in the filter against the file
		    boolean foundOwners = false;
		    for (int itr = 0; itr < owners.size(); itr++) {
		    
				String owners2 = (String)owners.elementAt(itr);
				if (owners2.startsWith("!")) {
				    owners2 = owners2.substring(1);
				} else if (negationOwner) {
				    // if any of the owners in the filter string were negated,
				    //   then the non-negated ones are skipped.
				    continue;
				}
		
				if (details[3].equals(owners2)) {
				    foundOwners = true;
				    break;
				}
		    }
	
		    if (negationOwner) {
				if (foundOwners) {
				    foundOwners = false;
				} else {
				    foundOwners = true;
				}
		    }
	
		    match |= foundOwners;
		}

		// Compare file to match groups.
		if (!match && group != null) {		
		    // break up the groups by comma
		    // and build up a vector of these strings
		    Vector groups = new Vector();
		    StringTokenizer strTok = new StringTokenizer(group, ",", false);
	
		    boolean negationGroup = false;
	
		    while (strTok.hasMoreTokens()) {
				String s = strTok.nextToken().trim();
				// As with permissions, a single negated group makes the non-negated groups be
				// ignored.
				if (!negationGroup) {
				    if (s.startsWith("!")) {
				    	negationGroup = true;
				    }
				}
				groups.add(s);
		    }
	
		    // check each group in the filter against the file
		    boolean foundGroups = false;
		    for (int itr = 0; itr < groups.size(); itr++) {
				String group2 = (String)groups.elementAt(itr);
				if (group2.startsWith("!")) {
				    group2 = group2.substring(1);
				} else if (negationGroup) {
				    // if any of the groups in the filter string were negated,
				    //   then the non-negated ones are skipped.
				    continue;
				}
		
				if (details[4].equals(group2)) {
				    foundGroups = true;
				    break;
				}
		    }
	
		    if (negationGroup) {
				if (foundGroups) {
				    foundGroups = false;
				} else {
				    foundGroups = true;
				}
		    }
	
		    match |= foundGroups;
		}

		if (match) {
		    return true;
		}
		
		return false;

	}

}
