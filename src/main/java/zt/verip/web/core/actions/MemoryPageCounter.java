/*
 * Keeps one page counter per key in memory, each stored as a decimal text file under
 * app.path/WEB-INF/configs/pagecounters/<key>. getInstance hands out a single instance, created on
 * first call. getLock creates and loads a counter the first time a key is seen. inc writes its
 * counter at most about once a minute, and saveAll writes every known counter.
 */
package zt.verip.web.core.actions;

import java.util.HashMap;

import zt.verip.commons.util.IO;
import zt.verip.web.core.Sys;

class MemoryPageCounter {
    private MemoryPageCounter(){}
    
    private static MemoryPageCounter instance = null;
    
    public static MemoryPageCounter getInstance(){
        if(instance == null){
            instance  = new MemoryPageCounter();
        }
        
        return instance;
    }
    

    HashMap<String, LockCounter> locks = new HashMap<String, LockCounter>();
    
    class LockCounter {
        public long count = 0;
        /**
         * Starts at 0, so the first inc after loading always saves.
         */
        private long lastsave = 0;
        
        public String name;
        
        static final long onemin = 1000 * 60;
        
        public LockCounter(){}
        
        public LockCounter(String name){
            this.name = name;
            load();
        }
        
        public void inc() {
            count++;
            
            long now = System.currentTimeMillis();
            // Increments made within a minute of the last save stay only in memory until a later
            // inc or saveAll writes them.
            if (now - lastsave > onemin) {
                save();
                lastsave = now;
            }
        }
        
        private void load(){
            long v = 0;
            try{
                // A missing or non-numeric file starts the counter at 0.
                v = Long.parseLong(IO.readToString(Sys.get("app.path") + "/WEB-INF/configs/pagecounters/" + name));
            }catch(Exception ex){
                v = 0;
            }
            count = v;
        }
        
        protected void save(){
            try{
                // Write errors are ignored, and the in-memory count is kept.
                IO.saveString(Sys.get("app.path") + "/WEB-INF/configs/pagecounters/" + name, (count + ""));
            }catch(Exception ex){
                
            }
        }
    }
    
    protected void saveAll(){
        try{
            for(LockCounter lc : locks.values()){
                try{
                    // Each save has its own guard, so one failing file does not stop the rest.
                    lc.save();
                }catch(Exception ex){}
            }
        }catch(Exception ex){}
    }
    
    protected LockCounter getLock(String key){
        // Locking the map makes concurrent first calls for one key share a single counter that is
        // created and loaded once.
        synchronized(locks){
            LockCounter lc = null;
            
            if(locks.containsKey(key)){
                lc = locks.get(key);
            }else{
                lc = new LockCounter(key);
                locks.put(key, lc);
            }
            
            return lc;
        }
        
    }
    
}
