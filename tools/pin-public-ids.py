# Pins in src/main/res/values/public.xml each resource that code reads through the given R classes
# (com.brinevik.basic.R, cn.com.valtarix.pushwrapper.R) and that res defines.
import re,os,glob
root=os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src=root+'/src/main/java'
fixed={}
for rpath,pkg in [('com/brinevik/basic/R.java','com.brinevik.basic'),('cn/com/valtarix/pushwrapper/R.java','cn.com.valtarix.pushwrapper')]:
    t=None; ids={}
    for line in open(os.path.join(src,rpath)):
        m=re.search(r'class (\w+)',line)
        if m and 'final class R' not in line: t=m.group(1)
        m=re.search(r'int (\w+) = (0x[0-9a-fA-F]+);',line)
        if m and t: ids[(t,m.group(1))]=m.group(2)
    fixed[pkg]=ids
# excluded files
pom=open(root+'/pom.xml').read()
excl=set(re.findall(r'<exclude>(.*?)</exclude>',pom))
used=set()
for f in glob.glob(src+'/**/*.java',recursive=True):
    rel=f[len(src)+1:]
    if rel in excl: continue
    s=open(f,encoding='utf-8',errors='ignore').read()
    for pkg,ids in fixed.items():
        p=pkg.replace('.','/')
        if rel.startswith(p+'/') or re.search(r'import\s+'+re.escape(pkg)+r'\.R\s*;',s):
            for t,n in re.findall(r'\bR\.(\w+)\.(\w+)',s):
                if (t,n) in ids: used.add((t,n,ids[(t,n)]))
# defined resources
defined=set()
valueids=set()
resdir=root+'/src/main/res'
for d in os.listdir(resdir):
    base=d.split('-')[0]
    for f in os.listdir(os.path.join(resdir,d)):
        if base=='values':
            if f=='public.xml': continue
            s=open(os.path.join(resdir,d,f),encoding='utf-8').read()
            for n in re.findall(r'<item\s+type="id"\s+name="([^"]+)"',s): defined.add(('id',n)); valueids.add(('id',n))
            for tag,n in re.findall(r'<(\w[\w-]*)\s+name="([^"]+)"',s):
                t={'item':None,'string-array':'array','integer-array':'array','declare-styleable':'styleable'}.get(tag,tag)
                if tag=='item':
                    m=re.search(r'<item\s+name="%s"\s+type="(\w+)"'%re.escape(n),s) or re.search(r'<item\s+type="(\w+)"\s+name="%s"'%re.escape(n),s)
                    t=m.group(1) if m else None
                if t: defined.add((t,n.replace('.','_')))
                if t=='id': valueids.add((t,n))
        else:
            defined.add((base,os.path.splitext(f.replace('.9.png','.png'))[0]))
    if base=='layout' or base=='menu':
        for f in os.listdir(os.path.join(resdir,d)):
            for n in re.findall(r'@\+id/(\w+)',open(os.path.join(resdir,d,f),encoding='utf-8').read()): defined.add(('id',n))
    if base=='values':
        for f in os.listdir(os.path.join(resdir,d)):
            if f=='public.xml': continue
            for n in re.findall(r'@\+id/(\w+)',open(os.path.join(resdir,d,f),encoding='utf-8').read()): defined.add(('id',n))
out=['<?xml version="1.0" encoding="utf-8"?>','<!-- Ids that the given com.brinevik.basic.R and cn.com.valtarix.pushwrapper.R fix. -->','<resources>']
missing=[]
for t,n,i in sorted(used,key=lambda x:x[2]):
    if t in ('styleable','anim'): continue  # aapt wants attr as the first type, so anim's 0x7f01 ids can't be pinned
    if (t,n) in defined:
        if t=='id' and (t,n) not in valueids: out.append('    <item type="id" name="%s"/>'%n)
        out.append('    <public type="%s" name="%s" id="%s"/>'%(t,n,i))
    else: missing.append((t,n))
out.append('</resources>')
open(resdir+'/values/public.xml','w').write('\n'.join(out)+'\n')
print('pinned',len(out)-4,'missing',missing)
