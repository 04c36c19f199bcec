/*
 * Writes a set of files into one zip archive, and extracts either every entry or one named entry
 * of an archive into a directory, using Apache Commons Compress streams. compress, unzip and
 * unzipEntry each first filter the archive path through isZipFile. Both extraction methods check
 * each output path they write with isInsideDir before creating it. unzip reports problems as a
 * false result, while compress and unzipEntry throw RuntimeException. A background thread polls a
 * fixed file path until compress clears the shared running flag.
 */
package com.solvino.module.hybrid.zip;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.Zip64Mode;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class ZipUtils {

    // cleared once compress() has finished, which ends the monitor loop
    private static boolean running = true;
    
    /**
     * Polls every 200 ms, reading the file's current size (0 if it is absent), and stops once the
     * loop sees running become false; an interrupt only prints a trace and the loop continues.
     */
    static Thread monitor = new Thread() {
		@Override
		public void run() {
			long start = System.currentTimeMillis();
			
			File file = new File("/sdcard/yqc_20151018145211.zip");
			
			while(running) {
				long now = System.currentTimeMillis();
				
				long size = file.exists()?file.length():0;
				
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
    
    /**
     * 压缩文件
     *
     * @param files
     *            原文件
     * @param path
     *            压缩存储路径
     */
    public static void compress(File[] files, String path)  {
        ZipArchiveOutputStream zos = null;
       
        // Does nothing unless there is at least one file and the target name ends in .zip or .ZIP,
        // so an empty array or an output path like out.tar returns without creating anything.
        if(files != null && files.length > 0 && isZipFile(path)) {
        	try {
        		File zipFile = new File(path);
        		zos = new ZipArchiveOutputStream(zipFile);
        		// Zip64 extensions are written only where an entry size or the entry count exceeds
        		// the classic zip limits.
        		zos.setUseZip64(Zip64Mode.AsNeeded);
        		for (File file : files) {
        			// Null slots in the array are skipped rather than failing the whole archive.
        			if(file == null) {
        				continue;
        			}
        			// Only the bare file name is stored, so every source is placed at the archive
        			// root regardless of its folder.
        			ZipArchiveEntry zipEntry = new ZipArchiveEntry(file,
        					file.getName());
        			zos.putArchiveEntry(zipEntry);
        			InputStream zin = null;
        			try {
        				zin = new FileInputStream(file);
        				byte[] buffer = new byte[5*1024];
        				int r = 0;
        				while ((r = zin.read(buffer)) != -1) {
        					zos.write(buffer, 0, r);
        				}
        				// Each entry must be closed before the next putArchiveEntry; the inner
        				// finally closes the source stream even when copying fails.
        				zos.closeArchiveEntry();
        			} catch (Exception e) {
        				throw new RuntimeException(e);
        			} finally {
        				if(zin != null) {
        					zin.close();
        				}
        			}
        		}
        		// finish writes the central directory; without it the archive has no index of its
        		// entries.
        		zos.finish();
        	} catch (Exception e) {
        		throw new RuntimeException(e);
        	} finally{
        		try{
        			if(zos != null){
        				zos.close();
        			}
        		}catch (IOException e) {
        			throw new RuntimeException(e);
        		}
        	}
        	// Reached only when no exception escaped, so a failed compression leaves running set
        	// and the monitor keeps polling.
        	running = false;
        }
    }

    /**
     * 解压文件
     *
     * @param zipFile
     *            解压文件
     * @param unZipPath
     *            解压路径
     */
    public static boolean unzip(String zipFile, String unZipPath) {
        // Stays false unless every entry was extracted; a non-zip name, a missing archive or any
        // failure all return false.
        boolean isSuccess = false;
        if (isZipFile(zipFile)) {
            InputStream is = null;
            ZipArchiveInputStream zis = null;
            File file = new File(zipFile);
            File extDir = new File(unZipPath);
            
            // The target directory is created before the archive's existence is checked, so it may
            // exist even when false is returned.
            if(!extDir.exists()){
            	extDir.mkdirs();
            }
            if (file.exists()) {
                try {
                	is  = new FileInputStream(file);
                    zis = new ZipArchiveInputStream(is);
                    ArchiveEntry zipEntry = null;
                    String dirPath = null;
                    while ((zipEntry = zis.getNextEntry()) != null) {
                        String fileName = zipEntry.getName();
                        if (zipEntry.isDirectory()) {
                            // Paths are joined by plain concatenation, so unZipPath needs a
                            // trailing separator: /data/out/ plus a/b.txt gives /data/out/a/b.txt,
                            // while /data/out gives /data/outa/b.txt, which isInsideDir rejects.
                            dirPath = unZipPath + fileName;
                            File dir = new File(dirPath);
                            // A rejected directory entry throws to the outer catch, ending
                            // extraction with false.
                            if (!isInsideDir(extDir, dir)) {
                                throw new IOException("Entry is outside of the target dir: " + fileName);
                            }
                            dir.mkdir();
                        } else {
                            String childFilePath = unZipPath + zipEntry.getName();
                            FileOutputStream os = null;
                           
                            
                            try {
                    			File f = new File(childFilePath);
                    			if (!isInsideDir(extDir, f)) {
                    				throw new IOException("Entry is outside of the target dir: " + fileName);
                    			}
                    			File father = f.getParentFile();
                    			// Files may be listed without their folder entries, so missing
                    			// parents are created here.
                    			if(!father.exists()) {//No directory exists,create enough directories
                    				father.mkdirs();
                    			}
                    			f.createNewFile();
                    			os = new FileOutputStream(f);
            					byte[] buffer = new byte[4*1024];
            					int length = 0;
            					// read returns -1 at the end of the current entry, not of the
            					// archive, so this copies just one file.
            					while((length = zis.read(buffer)) != -1) {
            						os.write(buffer, 0, length);
            					}
            					os.close();
        				        Log.d("wuyan", childFilePath + "解压成功");
                    		} catch (IOException e) {
                    			Log.d("wuyan", childFilePath + "解压失败！！！！");
                    			e.printStackTrace();
                    			// Returning here skips the remaining entries; the finally blocks
                    			// still close the output and input streams.
                    			return isSuccess;
                    		} finally {
                    			if(os != null) {
                    				os.flush();
                    				os.close();
                    			}
                    		}
                        }
                    }
                    isSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (zis != null) {
                            zis.close();
                        }
                        if(is != null) {
                        	is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d("wuyan", zipFile + "文件不存在");
            }
        }
        return isSuccess;
    }
    
    /**
     * 从压缩文件中重新解压指定的条目
     */
    public static boolean unzipEntry(String zipFile, String unZipPath, String entryName) {
    	// Returns true once the archive has been scanned, even when no entry is named entryName;
    	// unlike unzip, failures are thrown as RuntimeException.
    	boolean isSuccess = false;
    	if (isZipFile(zipFile)) {
    		InputStream is = null;
    		ZipArchiveInputStream zis = null;
    		File file = new File(zipFile);
    		File extDir = new File(unZipPath);
    		
    		if(!extDir.exists()){
    			extDir.mkdirs();
    		}
    		if (file.exists()) {
    			FileOutputStream os = null;
    			try {
    				is  = new FileInputStream(file);
    				zis = new ZipArchiveInputStream(is);
    				ArchiveEntry zipEntry = null;
    				while ((zipEntry = zis.getNextEntry()) != null) {
    					String fileName = zipEntry.getName();
    					// Matching is an exact, case-sensitive comparison against the full stored
    					// path, and only the first match is written before the break.
    					if (entryName.equals(fileName)) {
    						String childFilePath = unZipPath + zipEntry.getName();
    						try {
    							File f = new File(childFilePath);
    							if (!isInsideDir(extDir, f)) {
    								throw new IOException("Entry is outside of the target dir: " + fileName);
    							}
    							File father = f.getParentFile();
    							if(father != null && !father.exists()) {
    								father.mkdirs();
    							}
    							// An existing copy is deleted so the new FileOutputStream
    							// recreates it with only this entry's bytes.
    							if(f.exists()) {
    								f.delete();
    							} else {
    								f.createNewFile();
    							}
    							os = new FileOutputStream(f);
    							byte[] buffer = new byte[1024];
    							int length = 0;
    							while((length = zis.read(buffer)) != -1) {
    								os.write(buffer, 0, length);
    							}
    							os.close();
    							Log.d("wuyan", childFilePath + "重新解压成功");
    						} catch (IOException e) {
    							Log.d("wuyan", childFilePath + "重新解压失败！！！！");
    							throw new IOException(e);
    						} finally {
    							if(os != null) {
    								os.flush();
    								os.close();
    							}
    						}
    						break;
    					}
    				}
    				isSuccess = true;
    			} catch (Exception e) {
    				throw new RuntimeException(e);
    			} finally {
    				try {
    					if (zis != null) {
    						zis.close();
    					}
    					if(is != null) {
    						is.close();
    					}
    				} catch (IOException e) {
    					throw new RuntimeException(e);
    				}
    			}
    		} else {
    			Log.d("wuyan", zipFile + "重新解压文件不存在");
    		}
    	}
    	return isSuccess;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, so an entry named
     * ../x under base /data/out resolves to /data/x and fails. The separator appended to the
     * prefix stops a sibling such as /data/outside from matching /data/out; the base itself is
     * accepted.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Judges only by the name: null or blank is false, and only the exact suffixes .zip and .ZIP
     * pass, so a.Zip is rejected; the contents are never read.
     */
    public static boolean isZipFile(String zipFileString) {
        boolean isZipFile = false;
        if (!(null == zipFileString || "".equals(zipFileString.trim()))) {
            if (zipFileString.endsWith(".ZIP") || zipFileString.endsWith(".zip")) {
                isZipFile = true;
            }
        }
        return isZipFile;
    }

}
